/*
 * Shows a three-level area picker built from a list of SportAreaShengVo, their SportAreaShiVo
 * lists and those lists' SportAreaQuVo entries, and reports the chosen triple to a listener. The
 * static entry points build an instance and call loadAreas. loadAreas reads the area tree from
 * local storage under the key "areas"; if that read fails, it fetches the tree from the server and
 * caches it. On success the tree is padded so every level has children, kept in the areas field
 * and flattened into the picker's parallel lists. The dialog is shown only after that.
 */
package com.pelvinia.sportpartner.util;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.SportAreaQuVo;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.SportAreaShiVo;
import com.pelvinia.sportpartner.net.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用的地区拾取对话框
 */
public class AreaPickerDialog {

  /**
   * Built once in the constructor, but it receives its options through setPicker only after
   * loadAreas succeeds.
   */
  private com.bigkoo.pickerview.view.OptionsPickerView<com.contrarywind.interfaces.IPickerViewData> pickerView;
  private final Dialog dialog;
  private final BaseActivity activity;

  /**
   * This is the same tree passed to setPicker, and onOptionSelected indexes into it, so it must
   * stay in step with the picker data. It is null until the first load succeeds.
   */
  private List<SportAreaShengVo> areas;

  public interface AreaSelectListener {
    void onSelect(SportAreaShengVo province, SportAreaShiVo city, SportAreaQuVo area);
  }

  public static void showForActivity(BaseActivity activity, AreaSelectListener listener) {
    new AreaPickerDialog(activity, listener).loadAreas();
  }

  public static void showForHost(BaseFragment fragment, AreaSelectListener listener) {
    new AreaPickerDialog(fragment.getBaseActivity(), listener).loadAreas();
  }

  /**
   * The picker is placed inside a FrameLayout that serves as the content of a full-screen
   * translucent Dialog. Outside color 0 leaves the area around the picker fully transparent.
   */
  public AreaPickerDialog(BaseActivity activity, AreaSelectListener listener) {
    this.activity = activity;
    this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
    FrameLayout root = new FrameLayout(activity);
    dialog.setContentView(root);
    this.pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (options1, option2, options3, v) -> onOptionSelected(listener, options1, option2, options3, v))
            .setCancelColor(0xff999999)
            .setSubmitColor(0xffef4343)
            .setDividerColor(0xffeeeeee)
            .setOutSideColor(0)
            .setDecorView(root)
            .build();
    // When the picker dismisses, the host Dialog is dismissed with it. Otherwise the empty
    // translucent dialog would stay over the activity.
    pickerView.setOnDismissListener(o -> dismissPicker(o));
    ((Button)pickerView.findViewById(R.id.btnCancel)).setBackgroundColor(Color.TRANSPARENT); // 取消按钮透明化
    ((Button)pickerView.findViewById(R.id.btnSubmit)).setBackgroundColor(Color.TRANSPARENT); // 确定按钮透明化
  }

  /**
   * Maps the three wheel indexes back to entities. For example, indexes (2, 0, 1) give areas[2],
   * its first SportAreaShiVo and that one's second SportAreaQuVo. ensureChildren has already given
   * every lower list at least one entry.
   */
  private void onOptionSelected(AreaSelectListener listener, int options1, int option2, int options3, View v) {
    SportAreaShengVo shengVo = areas.get(options1);
    SportAreaShiVo shiVo = shengVo.getSportAreaShiVoList().get(option2);
    SportAreaQuVo quVo = shiVo.getSportAreaQuVoList().get(options3);

    listener.onSelect(shengVo, shiVo, quVo);
  }

  private void dismissPicker(Object o) {
    dialog.dismiss();
  }

  /**
   * The Dialog is shown first because the picker is laid out inside the dialog's root view.
   */
  public void show() {
    dialog.show();
    pickerView.show();
  }

  /**
   * Results arrive on the main thread. The subscription is disposed at the activity's ON_DESTROY,
   * so a late response does not show the picker for a destroyed activity.
   */
  public void loadAreas() {
    fetchAreas().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .as(LifecycleAutoDispose.autoDispose(activity, Lifecycle.Event.ON_DESTROY))
            .subscribe(new LoadingObserver<List<SportAreaShengVo>>(activity) {
              @Override
              public void onSuccess(List<SportAreaShengVo> sportAreaShengVos) {
                super.onSuccess(sportAreaShengVos);
                // Padding must run before the lists are built, because items2 and items3 read the
                // child lists of every entry.
                ensureChildren(sportAreaShengVos);
                areas = sportAreaShengVos;

                // setPicker takes parallel lists. items2.get(i) holds the second-level entries of
                // items1.get(i), and items3.get(i).get(j) holds the third-level entries of the
                // j-th of those. Each list is copied into a new ArrayList.
                ArrayList items1 = new ArrayList<>(sportAreaShengVos);
                List items2 = new ArrayList<>(sportAreaShengVos.size());
                for (SportAreaShengVo shengVo : sportAreaShengVos) {
                  items2.add(new ArrayList(shengVo.getSportAreaShiVoList()));
                }
                List items3 = new ArrayList<>();
                for (SportAreaShengVo shengVo : sportAreaShengVos) {
                  List items = new ArrayList<>(shengVo.getSportAreaShiVoList().size());
                  for (SportAreaShiVo shiVo : shengVo.getSportAreaShiVoList()) {
                    items.add(new ArrayList(shiVo.getSportAreaQuVoList()));
                  }
                  items3.add(items);
                }
                pickerView.setPicker(items1, items2, items3);
                AreaPickerDialog.this.show();
              }
            });
  }

  /**
   * The local read comes first. onErrorResumeNext switches to the network request only when that
   * read errors. The network result is written back through AreaSaver, and that request runs on
   * the io scheduler.
   */
  public static io.reactivex.Single<List<SportAreaShengVo>> fetchAreas() {
    return com.pacoworks.rxpaper2.RxPaperBook.with().<List<SportAreaShengVo>>read("areas")
            .onErrorResumeNext(ApiClient.getLabelApi().getAreaList()
                    .doOnSuccess(new AreaSaver())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()));
  }

  /**
   * Runs inside doOnSuccess before the list reaches subscribers. The storage write is subscribed
   * with no callbacks, so its outcome is not observed.
   */
  static class AreaSaver implements io.reactivex.functions.Consumer<List<SportAreaShengVo>> {
    @Override
    public void accept(List<SportAreaShengVo> data) {
      saveAreas(data);
    }

    public void saveAreas(List<SportAreaShengVo> areas) {
      com.pacoworks.rxpaper2.RxPaperBook.with().write("areas", areas).subscribe();
    }
  }

  /**
   * 确保每一级选择的数据一定有下一级数据，若没有，则添加当前数据本身的子级
   */
  private void ensureChildren(List<SportAreaShengVo> sportAreaShengVos) {
    for (SportAreaShengVo shengVo : sportAreaShengVos) {
      List<SportAreaShiVo> shiVos = shengVo.getSportAreaShiVoList();
      // For example, a SportAreaShengVo with id 5 and no child list gets one SportAreaShiVo with
      // id 5 and the same name. The next loop then gives that entry a SportAreaQuVo with id 5, so
      // choosing it yields id 5 at all three levels. Replacement lists are immutable singletons.
      if (shiVos == null || shiVos.isEmpty()) {
        SportAreaShiVo shiVo = new SportAreaShiVo();
        shiVo.setId(shengVo.getId());
        shiVo.setAreaName(shengVo.getAreaName());
        shengVo.setSportAreaShiVoList(Collections.singletonList(shiVo));
      }
      // This loop also covers the list that may have just been created, so padded entries get a
      // third level too.
      for (SportAreaShiVo shiVo : shengVo.getSportAreaShiVoList()) {
        List<SportAreaQuVo> quVos = shiVo.getSportAreaQuVoList();
        if (quVos == null || quVos.isEmpty()) {
          SportAreaQuVo quVo = new SportAreaQuVo();
          quVo.setId(shiVo.getId());
          quVo.setAreaName(shiVo.getAreaName());
          shiVo.setSportAreaQuVoList(Collections.singletonList(quVo));
        }
      }
    }
  }
}
