// Rewrites an AAR or jar built on the old support library (android.support.*) to AndroidX with
// the jetifier processor, as the Android Gradle plugin does. Run by build/android.sh:
//   java -cp <jetifier-processor, jetifier-core and their dependencies> build/Jetify.java IN OUT
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        // Forward (not reversed) mode, a library rather than the support library itself, missing types
        // mapped by package; then copy the archive even when nothing in it changed.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
