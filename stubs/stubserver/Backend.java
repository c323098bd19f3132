/*
 * Stand-in for the app's backend (not reachable from here): the in-memory state and the work of
 * each endpoint in net/api/*.java, for StubServer. JSON keys are the entity field names.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Backend {

    static final int OK = 200, RELOGIN = 101, BAD = 400, NOT_FOUND = 404, FAILED = 500;
    /** Where the seeded gyms and moments are: the West Lake in Hangzhou, the location stand-in's default fix. */
    static final double SEED_LAT = 30.2635, SEED_LNG = 120.1560;
    private static final int DAILY_PAIRS = 5, DAILY_LABEL_EDITS = 3, SIGN_RANGE_M = 1000, DUET_MINUTES = 120;
    private static final BigDecimal DUET_REWARD = new BigDecimal("2.00");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An answer with a code other than 200. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file sent as a multipart part, or a seeded image. */
    record Upload(String field, String filename, String type, byte[] data) {
    }

    /** One call: its parameters, files and token; `me` is the caller when the token is valid. */
    static final class Req {
        final Map<String, List<String>> params;
        final List<Upload> files;
        final String token;
        User me;

        Req(Map<String, List<String>> params, List<Upload> files, String token) {
            this.params = params;
            this.files = files;
            this.token = token;
        }

        String str(String key) {
            List<String> values = params.get(key);
            String value = values == null || values.isEmpty() ? null : values.get(0).trim();
            return value == null || value.isEmpty() ? null : value;
        }

        String need(String key) {
            String value = str(key);
            fail(value == null, "缺少参数：" + key);
            return value;
        }

        <T> T num(String key, Function<String, T> parse) {
            String value = str(key);
            try {
                return value == null ? null : parse.apply(value);
            } catch (NumberFormatException e) {
                throw bad("参数错误：" + key);
            }
        }

        Long lng(String key) {
            return num(key, Long::valueOf);
        }

        long needLong(String key) {
            need(key);
            return lng(key);
        }

        int integer(String key, int fallback) {
            Integer value = num(key, Integer::valueOf);
            return value == null ? fallback : value;
        }

        Double dbl(String key) {
            return num(key, Double::valueOf);
        }

        /** One page (pageCurrent from 1, pageSize) of a list, mapped to its JSON views. */
        <T> List<Object> page(List<T> all, Function<T, Object> view) {
            int page = Math.max(1, integer("pageCurrent", 1)), size = Math.min(100, Math.max(1, integer("pageSize", 10)));
            int from = (int) Math.min(all.size(), (long) (page - 1) * size);
            return all.subList(from, Math.min(all.size(), from + size)).stream().map(view).collect(Collectors.toList());
        }
    }

    private static final class User {
        long id, created = now();
        String mobile, password, name, head, background, day = "";
        int sex, sexChanges, pairsUsed, pairBonus, labelEdits;
        boolean completed, shared;
        Long areaId;
        BigDecimal balance = new BigDecimal("0.00");
        final Set<Long> labels = new LinkedHashSet<>(), following = new LinkedHashSet<>();

        /** Resets the daily counters on the first call of a day. */
        User today() {
            if (!day.equals(LocalDate.now().toString())) {
                day = LocalDate.now().toString();
                pairsUsed = pairBonus = labelEdits = 0;
                shared = false;
            }
            return this;
        }
    }

    private static final class Moment {
        long id, userId, time = now();
        int type;
        String cover, images, video, text, address;
        Double lat, lng;
        final Set<Long> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    private record Comment(long id, long momentId, long userId, String content, long time, List<Reply> replies) {
    }

    /** type 1 answers the comment, 2 another reply. */
    private record Reply(long id, long commentId, long userId, long targetUserId, int type, String content, long time) {
    }

    private static final class Gym {
        long id;
        String name, type, address, phone, image, intro;
        double lat, lng;
        int praise, popularity;
    }

    private record Message(long id, long userId, int type, String title, String content, Long fromUserId, Long momentId, long time) {
    }

    private static final class Duet {
        long id, inviterId, inviteeId, gymId, end;
        boolean inviterSigned, inviteeSigned;
    }

    /** A balance change, or with account and status a withdrawal. */
    private record Txn(long id, long userId, String title, BigDecimal money, String account, String accountName, String status, long time) {
    }

    /** multi 1: several tags may be chosen; required 1: at least one must be. */
    private record TagGroup(long id, String name, int sort, int multi, int required, Map<Long, String> tags) {
    }

    private static final class Area {
        long id;
        String name;
        Area parent;
        final List<Area> children = new ArrayList<>();
    }

    private static final class SmsCode {
        int type;
        String code;
        long expires = now() + 10 * 60_000;
        boolean used;
    }

    private final String root;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Object>> endpoints = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>(), thirdAccounts = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final List<Moment> moments = new ArrayList<>();
    private final Map<Long, Gym> gyms = new LinkedHashMap<>();
    private final List<String[]> gymTypes = new ArrayList<>();
    private final List<TagGroup> tagGroups = new ArrayList<>();
    private final List<Area> provinces = new ArrayList<>();
    private final Map<Long, Area> areas = new HashMap<>();
    private final Map<String, String[]> clauses = new LinkedHashMap<>(), configs = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Set<Long> readMessages = new HashSet<>();
    private final List<Duet> duets = new ArrayList<>();
    private final Set<String> signs = new HashSet<>();
    private final List<Txn> txns = new ArrayList<>(), withdrawals = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private long nextId = 1000;
    private int versionCode = 1;
    private boolean forceUpdate;

    Backend(String root) {
        this.root = root;
        open("user/getMobileCode", this::getMobileCode);
        open("user/register", this::register);
        open("user/login", this::login);
        open("user/pwdForget", this::pwdForget);
        open("userThreeAcount/findUserByThreeAccont", this::findUserByThreeAccount);
        open("userThreeAcount/threeAccountSave", this::threeAccountSave);
        auth("user/userInfo", r -> withToken(user(r.me, r.me), r.token));
        auth("user/findUserDetail", this::findUserDetail);
        auth("user/updateUserInfo", this::updateUserInfo);
        auth("user/checkIsFriend", r -> relation(r.needLong("userId1"), r.needLong("userId2")));
        auth("pair/getUserListRandom", this::randomUsers);
        auth("pair/getRemainingPairNum", r -> remainingPairs(r.me));
        auth("pair/generalPairPartner", this::generalPair);
        auth("pair/accuratePairPartner", this::accuratePair);
        open("label/getAreaList", r -> provinces.stream().map(this::area).collect(Collectors.toList()));
        open("label/getLabelListAll", r -> tagGroups.stream().map(Backend::tagGroup).collect(Collectors.toList()));
        auth("label/myLabels", r -> r.me.labels.stream().map(id -> obj("labelId", id)).collect(Collectors.toList()));
        auth("label/checkBeforeEditMyLabels", r -> "今日还可修改" + labelEditsLeft(r.me) + "次");
        auth("label/saveMyEditLabels", this::saveMyEditLabels);
        auth("label/submitSelectLabels", this::submitSelectLabels);
        auth("circle/publishCircle", this::publishCircle);
        auth("circle/getCircleList", this::circleList);
        auth("circle/getCircleDetail", r -> moment(moment(r.needLong("circleId")), r.me, true));
        auth("circle/circleLike", this::circleLike);
        auth("circle/circleDelete", this::circleDelete);
        auth("circle/attention", this::attention);
        auth("circle/getMyAttentionList", this::attentionList);
        auth("comment/circleComment", this::circleComment);
        auth("comment/circleReply", this::circleReply);
        auth("comment/getCommentList", r -> r.page(reversed(moment(r.needLong("circleId")).comments), this::comment));
        auth("sign/singleSign", this::singleSign);
        auth("sign/getMyFriendList", r -> r.page(friends(r.me), u -> user(u, r.me)));
        auth("sign/inviteFriend", this::inviteFriend);
        auth("sign/getInfoBeforeSign", this::infoBeforeSign);
        auth("sign/clickDoubleSignBtn", this::clickDoubleSign);
        open("gym/getGymTypeList", r -> gymTypes.stream().map(t -> obj("id", t[0], "name", t[1], "remarks", t[0]))
                .collect(Collectors.toList()));
        open("gym/getGymListByDistance", this::gymsByDistance);
        open("gym/getGymDetail", r -> gym(gym(r.needLong("gymId")), null));
        open("gym/getGymList", this::gymList);
        open("cfg/findNewInfVersionInfo", r -> obj("versioncode", versionCode, "isforceupdate", forceUpdate ? 1 : 0,
                "updatecontent", "1. 修复了一些问题\n2. 优化了体验", "downloadurl", root + "public/download/download.html"));
        auth("cfg/messagetList", this::messageList);
        auth("cfg/messageCount", r -> unread(r.me, 0));
        auth("cfg/messageCountByType", r -> obj("10001", unread(r.me, 10001), "10002", unread(r.me, 10002)));
        open("cfg/findInfClauseInfoList", this::clauseList);
        auth("cfg/userFeedback", this::userFeedback);
        open("cfg/syscoflist", this::configList);
        auth("cfg/getShareImage", r -> root + "files/share.png");
        auth("cfg/shareSuccess", this::shareSuccess);
        open("fileUpload", r -> store(uploads(r).get(0)));
        open("fileUploads", r -> uploads(r).stream().map(this::store).collect(Collectors.toList()));
        auth("withdraw/myAccount", r -> r.me.balance.toPlainString());
        auth("withdraw/getAccountDetail", r -> r.page(mine(txns, r.me), t -> obj("id", t.id(), "title", t.title(),
                "money", (t.money().signum() > 0 ? "+" : "") + t.money().toPlainString(), "createTime", fmt(t.time()))));
        auth("withdraw/withdrawApplication", this::withdraw);
        auth("withdraw/getWithdrawRecord", r -> r.page(mine(withdrawals, r.me), Backend::withdrawal));
        seed();
    }

    private void open(String path, Function<Req, Object> endpoint) {
        open.add(path);
        endpoints.put(path, endpoint);
    }

    private void auth(String path, Function<Req, Object> endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Runs one endpoint and wraps its result or error in the app's envelope; "" is the base URL. */
    synchronized Map<String, Object> call(String path, Req req) {
        try {
            Function<Req, Object> endpoint = path.isEmpty() ? r -> fmt(now()) : endpoints.get(path);
            if (endpoint == null) {
                throw new ApiError(NOT_FOUND, "接口不存在");
            }
            Long userId = req.token == null ? null : tokens.get(req.token);
            req.me = userId == null ? null : users.get(userId);
            if (req.me == null && !path.isEmpty() && !open.contains(path)) {
                throw new ApiError(RELOGIN, "登录失效，请重新登录");
            }
            return obj("code", OK, "msg", "成功", "object", endpoint.apply(req));
        } catch (ApiError e) {
            return obj("code", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return obj("code", FAILED, "msg", "服务器开小差了");
        }
    }

    synchronized String lastCode(String mobile) {
        SmsCode code = codes.get(mobile);
        return code == null ? null : code.code;
    }

    synchronized void setVersion(int versionCode, boolean forceUpdate) {
        this.versionCode = versionCode;
        this.forceUpdate = forceUpdate;
    }

    synchronized Upload file(String name) {
        return files.get(name);
    }

    // ---- users and SMS codes

    /** type 1 register, 2 forgotten password, 3 change password, 6 bind a third-party account. */
    private Object getMobileCode(Req r) {
        // No SMS is sent here. The code is only printed to standard output and kept for lastCode,
        // although the answer says it was sent. The real service texts the code to the phone.
        String mobile = mobile(r);
        int type = r.integer("type", 0);
        fail(type != 1 && type != 2 && type != 3 && type != 6, "验证码类型错误");
        fail(type == 1 && byMobile(mobile) != null, "该手机号已注册");
        fail((type == 2 || type == 3) && byMobile(mobile) == null, "该手机号未注册");
        SmsCode code = new SmsCode();
        code.type = type;
        code.code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code.code);
        return "验证码已发送";
    }

    private void useCode(String mobile, String code, int... types) {
        SmsCode sent = codes.get(mobile);
        fail(sent == null || sent.used || !sent.code.equals(code) || sent.expires < now()
                || IntStream.of(types).noneMatch(t -> t == sent.type), "验证码错误或已过期");
        sent.used = true;
    }

    private Object register(Req r) {
        String mobile = mobile(r), password = password(r.need("password"));
        fail(byMobile(mobile) != null, "该手机号已注册");
        useCode(mobile, r.need("msgcode"), 1);
        User user = newUser(mobile, "用户" + mobile.substring(7), 0);
        user.password = password;
        return signIn(user);
    }

    private Object login(Req r) {
        User user = byMobile(mobile(r));
        fail(user == null, "该手机号未注册");
        fail(user.password == null || !user.password.equals(password(r.need("password"))), "密码错误");
        return signIn(user);
    }

    private Object pwdForget(Req r) {
        String mobile = mobile(r), password = password(r.need("newPassword"));
        User user = byMobile(mobile);
        fail(user == null, "该手机号未注册");
        useCode(mobile, r.need("msgcode"), 2, 3);
        user.password = password;
        return "密码修改成功";
    }

    private Object findUserByThreeAccount(Req r) {
        Long id = thirdAccounts.get(r.need("openType") + ":" + r.need("openId"));
        // Not bound yet: no token and no mobile, so the app goes on to bind a phone number.
        return id == null ? obj("userid", 0, "sex", 0) : signIn(users.get(id));
    }

    /** Binds the account to the user of `mobile`, who is created when there is none. */
    private Object threeAccountSave(Req r) {
        String key = r.need("thridAccounType") + ":" + r.need("threeAccount"), mobile = mobile(r);
        User user = byMobile(mobile);
        Long bound = thirdAccounts.get(key);
        fail(bound != null && (user == null || bound != user.id), "该账号已绑定其他手机号");
        useCode(mobile, r.need("msgcode"), 6);
        if (user == null) {
            int sex = r.integer("sex", 0);
            user = newUser(mobile, r.str("userName") != null ? r.str("userName") : "用户" + mobile.substring(7),
                    sex == 1 || sex == 2 ? sex : 0);
            user.head = r.str("photo");
        }
        thirdAccounts.put(key, user.id);
        return signIn(user);
    }

    private Object findUserDetail(Req r) {
        User user = user(r.needLong("userid"));
        Map<String, Object> view = user(user, r.me);
        view.put("sportCircleEntityList", moments(user, r.me));
        return user == r.me ? withToken(view, r.token) : view;
    }

    /** The moments `user` published, newest first, as `viewer` sees them. */
    private List<Object> moments(User user, User viewer) {
        return reversed(moments).stream().filter(m -> m.userId == user.id).map(m -> moment(m, viewer, false)).collect(Collectors.toList());
    }

    /** Changes the fields that are sent. */
    private Object updateUserInfo(Req r) {
        User me = r.me;
        String name = r.str("username");
        int sex = r.integer("sex", me.sex);
        Long areaId = r.lng("sportAreaId");
        fail(name != null && name.length() > 16, "昵称不能超过16个字");
        fail(sex != me.sex && sex != 1 && sex != 2, "性别错误");
        fail(areaId != null && !areas.containsKey(areaId), "地区不存在");
        me.sexChanges += sex != me.sex ? 1 : 0;
        me.sex = sex;
        me.name = name != null ? name : me.name;
        me.areaId = areaId != null ? areaId : me.areaId;
        me.head = r.str("headportraitimg") != null ? r.str("headportraitimg") : me.head;
        me.background = r.str("circleBackgroundImage") != null ? r.str("circleBackgroundImage") : me.background;
        return withToken(user(me, me), r.token);
    }

    private User newUser(String mobile, String name, int sex) {
        User user = new User();
        user.id = ++nextId;
        user.mobile = mobile;
        user.name = name;
        user.sex = sex;
        users.put(user.id, user);
        message(user.id, 10001, "欢迎加入健身伴侣", "<p>欢迎你加入健身伴侣！完善资料后就可以匹配健身搭子了。</p>", null, null);
        return user;
    }

    private Map<String, Object> signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return withToken(user(user, user), token);
    }

    private static Map<String, Object> withToken(Map<String, Object> view, String token) {
        view.put("token", token);
        return view;
    }

    /** A UserVo as `viewer` sees it: the own one has mobile and balance, others the relation. */
    private Map<String, Object> user(User user, User viewer) {
        Map<String, Object> view = obj("userid", user.id, "username", user.name, "sex", user.sex,
                "headportraitimg", user.head, "circleBackgroundImage", user.background,
                "sportAreaId", user.areaId, "sportAreaName", areaName(user.areaId), "createtime", fmt(user.created),
                "attentionNumber", user.following.size(), "fanNumber", fans(user).size(),
                "friendNumber", friends(user).size(), "sexChangeNum", user.sexChanges, "status", 1);
        if (user.completed) {
            view.putAll(obj("jobLabelIds", labelIds(user, 1), "ageLabelIds", labelIds(user, 2), "fitnessLabelIds", labelIds(user, 3)));
        }
        if (user == viewer) {
            // The own profile shows the session user, which any of these answers may have replaced.
            view.putAll(obj("mobile", user.mobile, "remaindermoney", user.balance, "remainAccuratePairNum",
                    remainingPairs(user), "allAccuratePairNum", DAILY_PAIRS + user.pairBonus,
                    "sportCircleEntityList", moments(user, viewer)));
        } else if (viewer != null) {
            view.put("relationStatus", String.valueOf(relation(viewer.id, user.id)));
            view.put("sameLabelEntityList", user.labels.stream().filter(viewer.labels::contains)
                    .map(id -> obj("id", id, "name", groupOf(id).tags().get(id))).collect(Collectors.toList()));
        }
        return view;
    }

    private User user(long id) {
        User user = users.get(id);
        fail(user == null, "用户不存在");
        return user;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private static String mobile(Req r) {
        String mobile = r.need("mobile");
        fail(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
        return mobile;
    }

    /** DES/ECB/PKCS5 keyed "DES_KEY_", Base64 with line breaks, url-encoded once more by the app. */
    private static String password(String value) {
        String password;
        try {
            byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(value, StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec("DES_KEY_PASSWORD".getBytes(StandardCharsets.UTF_8))));
            password = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw bad("密码格式错误");
        }
        fail(password.length() < 6 || password.length() > 20, "密码长度应为6-20位");
        return password;
    }

    // ---- follows

    /** 0 none, 1 `from` follows `to`, 2 both follow each other. */
    private int relation(long from, long to) {
        boolean follows = users.containsKey(from) && users.get(from).following.contains(to);
        return follows ? (users.containsKey(to) && users.get(to).following.contains(from) ? 2 : 1) : 0;
    }

    private List<User> fans(User user) {
        return users.values().stream().filter(u -> u.following.contains(user.id)).collect(Collectors.toList());
    }

    private List<User> friends(User user) {
        return fans(user).stream().filter(u -> user.following.contains(u.id)).collect(Collectors.toList());
    }

    /** type 1 follow, 2 unfollow. */
    private Object attention(Req r) {
        User target = user(r.needLong("targetUserId"));
        int type = r.integer("type", 0);
        fail(target == r.me, "不能关注自己");
        fail(type != 1 && type != 2, "参数错误：type");
        if (type == 2) {
            r.me.following.remove(target.id);
            return "已取消关注";
        }
        if (r.me.following.add(target.id)) {
            message(target.id, 10001, "新的关注", "<p>" + html(r.me.name) + " 关注了你</p>", r.me.id, null);
        }
        return "关注成功";
    }

    /** type 1 the ones I follow, 2 friends (both ways), 3 my followers. */
    private Object attentionList(Req r) {
        int type = r.integer("type", 1);
        fail(type < 1 || type > 3, "参数错误：type");
        List<User> list = type == 1 ? r.me.following.stream().map(users::get).collect(Collectors.toList())
                : type == 2 ? friends(r.me) : fans(r.me);
        return r.page(list, u -> user(u, r.me));
    }

    // ---- matching

    private int remainingPairs(User user) {
        user.today();
        return Math.max(0, DAILY_PAIRS + user.pairBonus - user.pairsUsed);
    }

    private Object randomUsers(Req r) {
        List<User> others = users.values().stream().filter(u -> u != r.me).collect(Collectors.toList());
        Collections.shuffle(others, random);
        return others.stream().limit(20).map(u -> user(u, r.me)).collect(Collectors.toList());
    }

    private Object generalPair(Req r) {
        Integer sex = sexFilter(r.str("sex"));
        return pair(r.me, users.values().stream().filter(u -> u != r.me && (sex == null || u.sex == sex))
                .collect(Collectors.toList()), Collections.emptySet());
    }

    /** Candidates are in the area and have a tag of each group that was given. */
    private Object accuratePair(Req r) {
        Integer sex = sexFilter(r.str("sex"));
        Long areaId = r.lng("areaId");
        List<Set<Long>> wanted = Arrays.asList(ids(r.str("ageLabelIds")), ids(r.str("fitnessLabelIds")), ids(r.str("jobLabelIds")));
        return pair(r.me, users.values().stream().filter(u -> u != r.me && (sex == null || u.sex == sex)
                        && (areaId == null || inArea(u.areaId, areaId))
                        && wanted.stream().allMatch(ids -> ids.isEmpty() || !Collections.disjoint(ids, u.labels)))
                .collect(Collectors.toList()), wanted.stream().flatMap(Set::stream).collect(Collectors.toSet()));
    }

    /** Picks the candidate sharing most of `wanted` (ties at random) and uses up one match. */
    private Object pair(User me, List<User> candidates, Set<Long> wanted) {
        fail(remainingPairs(me) <= 0, "今日匹配次数已用完");
        fail(candidates.isEmpty(), "暂时没有匹配到合适的搭子，换个条件试试");
        Collections.shuffle(candidates, random);
        User best = Collections.max(candidates, Comparator.comparingLong(u -> u.labels.stream().filter(wanted::contains).count()));
        me.pairsUsed++;
        return user(best, me);
    }

    private static Integer sexFilter(String sex) {
        return "1".equals(sex) ? Integer.valueOf(1) : "2".equals(sex) ? Integer.valueOf(2) : null;
    }

    // ---- tags and areas

    /** A TagGroupVo; isSelects is for one's own tags, queryIsSelects for match filters (any number). */
    private static Map<String, Object> tagGroup(TagGroup group) {
        return obj("id", group.id(), "name", group.name(), "sort", group.sort(), "isSelects", group.multi(),
                "queryIsSelects", 1, "isRequired", group.required(), "status", 1, "sportLabelEntityList", group.tags().entrySet().stream()
                        .map(e -> obj("id", e.getKey(), "name", e.getValue())).collect(Collectors.toList()));
    }

    private TagGroup groupOf(long tagId) {
        return tagGroups.stream().filter(g -> g.tags().containsKey(tagId)).findFirst().orElse(null);
    }

    private String labelIds(User user, long groupId) {
        return user.labels.stream().filter(id -> groupOf(id).id() == groupId).map(String::valueOf).collect(Collectors.joining(","));
    }

    private static Set<Long> ids(String csv) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            fail(!id.trim().matches("\\d{0,18}"), "标签参数错误");
            if (!id.trim().isEmpty()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }

    private void checkLabels(Set<Long> labels) {
        fail(labels.stream().anyMatch(id -> groupOf(id) == null), "标签不存在");
        fail(labels.size() > 10, "最多选择10个标签");
        for (TagGroup group : tagGroups) {
            fail(group.required() == 1 && labels.stream().noneMatch(group.tags()::containsKey), "请选择必选标签 " + group.name());
            fail(group.multi() == 0 && labels.stream().filter(group.tags()::containsKey).count() > 1, group.name() + "标签只能选一个");
        }
    }

    private int labelEditsLeft(User me) {
        int left = DAILY_LABEL_EDITS - me.today().labelEdits;
        fail(left <= 0, "今日修改标签次数已用完，明天再来吧");
        return left;
    }

    private Object saveMyEditLabels(Req r) {
        Set<Long> labels = ids(r.str("LabelIds"));
        checkLabels(labels);
        labelEditsLeft(r.me);
        r.me.labelEdits++;
        r.me.labels.clear();
        r.me.labels.addAll(labels);
        return "保存成功";
    }

    /** Each label parameter is "groupId,tagId,...": the tags of that group are kept. */
    private Object submitSelectLabels(Req r) {
        String nickname = r.need("nickname");
        int sex = r.integer("sex", 0);
        Long areaId = r.lng("areaId");
        fail(sex != 1 && sex != 2, "请选择性别");
        fail(nickname.length() > 16, "昵称不能超过16个字");
        fail(areaId != null && !areas.containsKey(areaId), "地区不存在");
        Set<Long> labels = new LinkedHashSet<>();
        String[] params = {"jobLabelId", "ageLabelId", "fitnessLabelId"};
        for (int i = 0; i < params.length; i++) {
            ids(r.str(params[i])).stream().filter(tagGroups.get(i).tags()::containsKey).forEach(labels::add);
        }
        checkLabels(labels);
        User me = r.me;
        me.name = nickname;
        me.sex = sex;
        me.areaId = areaId != null ? areaId : me.areaId;
        me.labels.clear();
        me.labels.addAll(labels);
        me.completed = true;
        return "提交成功";
    }

    private Map<String, Object> area(Area area) {
        List<Object> children = area.children.stream().map(this::area).collect(Collectors.toList());
        return obj("id", area.id, "areaName", area.name, area.parent == null ? "sportAreaShiVoList" : "sportAreaQuVoList",
                children.isEmpty() ? null : children);
    }

    /** e.g. "浙江省杭州市西湖区"; a city named like its province is left out. */
    private String areaName(Long id) {
        StringBuilder name = new StringBuilder();
        for (Area area = id == null ? null : areas.get(id); area != null; area = area.parent) {
            name.insert(0, area.parent != null && area.name.equals(area.parent.name) ? "" : area.name);
        }
        return name.length() == 0 ? null : name.toString();
    }

    private boolean inArea(Long userArea, long areaId) {
        for (Area area = userArea == null ? null : areas.get(userArea); area != null; area = area.parent) {
            if (area.id == areaId) {
                return true;
            }
        }
        return false;
    }

    // ---- moments and comments

    /** circleType 1 pictures (imageContent, comma-separated), 2 a video. */
    private Object publishCircle(Req r) {
        int type = r.integer("circleType", 1);
        String images = r.str("imageContent"), video = r.str("videoContent");
        fail(type != 1 && type != 2, "参数错误：circleType");
        fail(type == 1 && images == null, "请至少选择一张图片");
        fail(type == 2 && video == null, "请上传视频");
        Moment moment = new Moment();
        moment.id = ++nextId;
        moment.userId = r.me.id;
        moment.type = type;
        moment.images = type == 1 ? images : null;
        moment.video = type == 2 ? video : null;
        moment.cover = r.str("coverPicture") != null ? r.str("coverPicture") : type == 1 ? images.split(",")[0] : null;
        moment.text = r.str("textContent");
        moment.address = r.str("address");
        moment.lat = r.dbl("latitude");
        moment.lng = r.dbl("longitude");
        moments.add(moment);
        return "发布成功";
    }

    /** searchType 0 everyone's, 1 mine, 2 of the people I follow; newest first. */
    private Object circleList(Req r) {
        int type = r.integer("searchType", 0);
        return r.page(reversed(moments).stream().filter(m -> type == 1 ? m.userId == r.me.id
                : type != 2 || r.me.following.contains(m.userId)).collect(Collectors.toList()), m -> moment(m, r.me, false));
    }

    private Moment moment(long id) {
        return moments.stream().filter(m -> m.id == id).findFirst().orElseThrow(() -> bad("动态不存在或已删除"));
    }

    private Map<String, Object> moment(Moment m, User viewer, boolean withComments) {
        User author = users.get(m.userId);
        Map<String, Object> view = obj("id", m.id, "userId", m.userId, "userName", author.name, "userSex", author.sex,
                "headPhoto", author.head, "circleType", m.type, "coverPicture", m.cover, "imageContent", m.images,
                "videoContent", m.video, "textContent", m.text, "address", m.address, "latitude", m.lat,
                "longitude", m.lng, "createTime", fmt(m.time), "likeNumber", m.likes.size(),
                "commentNumber", m.comments.size(), "isLike", flag(m.likes.contains(viewer.id)),
                "isAttention", flag(viewer.following.contains(m.userId)), "isCircleMyself", flag(m.userId == viewer.id));
        if (withComments) {
            view.put("circleCommentEntityList", reversed(m.comments).stream().limit(3).map(this::comment).collect(Collectors.toList()));
        }
        return view;
    }

    private Object circleLike(Req r) {
        Moment moment = moment(r.needLong("circleId"));
        fail(!moment.likes.add(r.me.id), "已经赞过了");
        if (moment.userId != r.me.id) {
            message(moment.userId, 10002, "新的点赞", html(r.me.name) + " 赞了你的动态", r.me.id, moment.id);
        }
        return "点赞成功";
    }

    private Object circleDelete(Req r) {
        Moment moment = moment(r.needLong("circleId"));
        fail(moment.userId != r.me.id, "只能删除自己的动态");
        moments.remove(moment);
        messages.removeIf(msg -> msg.momentId() != null && msg.momentId() == moment.id);
        return "删除成功";
    }

    private Object circleComment(Req r) {
        Moment moment = moment(r.needLong("circleId"));
        Comment comment = new Comment(++nextId, moment.id, r.me.id, content(r.need("content")), now(), new ArrayList<>());
        moment.comments.add(comment);
        if (moment.userId != r.me.id) {
            message(moment.userId, 10001, "新的评论", "<p>" + html(r.me.name) + " 评论了你的动态：" + html(comment.content()) + "</p>",
                    r.me.id, moment.id);
        }
        return "评论成功";
    }

    /** replyType 1 answers the comment, 2 answers the reply replyTargetId; targetUserId may name the addressee. */
    private Object circleReply(Req r) {
        Moment moment = moment(r.needLong("circleId"));
        long commentId = r.needLong("commentId");
        Comment comment = moment.comments.stream().filter(c -> c.id() == commentId).findFirst()
                .orElseThrow(() -> bad("评论不存在或已删除"));
        int type = r.integer("replyType", 1);
        String content = content(r.need("content"));
        fail(type != 1 && type != 2, "参数错误：replyType");
        long target = type == 1 ? comment.userId() : comment.replies().stream().filter(x -> x.id() == r.needLong("replyTargetId"))
                .findFirst().orElseThrow(() -> bad("回复不存在")).userId();
        target = r.lng("targetUserId") != null ? user(r.lng("targetUserId")).id : target;
        comment.replies().add(new Reply(++nextId, comment.id(), r.me.id, target, type, content, now()));
        if (target != r.me.id) {
            message(target, 10001, "新的回复", "<p>" + html(r.me.name) + " 回复了你：" + html(content) + "</p>", r.me.id, moment.id);
        }
        return "回复成功";
    }

    private Map<String, Object> comment(Comment c) {
        User author = users.get(c.userId());
        return obj("id", c.id(), "circleId", c.momentId(), "userId", c.userId(), "userName", author.name,
                "headPhoto", author.head, "userSex", author.sex, "content", c.content(), "createTime", fmt(c.time()),
                "sportReplyVoList", c.replies().stream().map(x -> obj("id", x.id(), "commentId", x.commentId(),
                        "userId", x.userId(), "replyUserName", users.get(x.userId()).name, "targetUserId", x.targetUserId(),
                        "replyTargetUserName", users.get(x.targetUserId()).name, "replyType", x.type(),
                        "content", x.content(), "createTime", fmt(x.time()))).collect(Collectors.toList()));
    }

    private static String content(String content) {
        fail(content.length() > 500, "内容不能超过500个字");
        return content;
    }

    // ---- gyms and check-ins

    private Gym gym(long id) {
        Gym gym = gyms.get(id);
        fail(gym == null, "场馆不存在");
        return gym;
    }

    /** A StoreVo; distance in metres. */
    private Map<String, Object> gym(Gym g, Double distance) {
        return obj("id", g.id, "name", g.name, "gymType", g.type, "address", g.address, "phone", g.phone,
                "image", g.image, "introduct", g.intro, "smallIntroduct", g.intro.replaceAll("<[^>]+>", ""),
                "latitude", String.valueOf(g.lat), "longitude", String.valueOf(g.lng), "lngAndLat", g.lng + "," + g.lat,
                "distance", distance == null ? 0 : Math.round(distance), "praise", String.valueOf(g.praise),
                "popularity", String.valueOf(g.popularity), "openTime", "09:00:00", "closeTime", "22:00:00",
                "weekendOpenTime", "10:00:00", "weekendCloseTime", "21:00:00", "status", 1, "shopStatus", 1);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    private static double[] position(Req r) {
        Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
        fail(lat == null || lng == null, "无法获取你的位置");
        return new double[]{lat, lng};
    }

    /** distance is in kilometres; nearest first. */
    private Object gymsByDistance(Req r) {
        double[] at = position(r);
        double range = r.dbl("distance") == null ? 50 : r.dbl("distance");
        return gyms.values().stream().filter(g -> distance(at[0], at[1], g.lat, g.lng) <= range * 1000)
                .sorted(Comparator.comparingDouble(g -> distance(at[0], at[1], g.lat, g.lng)))
                .map(g -> gym(g, distance(at[0], at[1], g.lat, g.lng))).collect(Collectors.toList());
    }

    /** gymType "0" is every type; otherFilter 1 nearest, 2 most popular, 3 best rated, else as listed. */
    private Object gymList(Req r) {
        String type = r.str("gymType"), sort = r.str("otherFilter");
        Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
        Function<Gym, Double> far = g -> lat == null || lng == null ? null : distance(lat, lng, g.lat, g.lng);
        Comparator<Gym> order = "1".equals(sort) ? Comparator.comparingDouble(g -> far.apply(g) == null ? 0 : far.apply(g))
                : "2".equals(sort) ? Comparator.comparingInt((Gym g) -> g.popularity).reversed()
                : "3".equals(sort) ? Comparator.comparingInt((Gym g) -> g.praise).reversed() : Comparator.comparingLong(g -> g.id);
        return r.page(gyms.values().stream().filter(g -> type == null || type.equals("0") || type.equals(g.type))
                .sorted(order).collect(Collectors.toList()), g -> gym(g, far.apply(g)));
    }

    private void near(Gym gym, Req r) {
        double[] at = position(r);
        fail(distance(at[0], at[1], gym.lat, gym.lng) > SIGN_RANGE_M, "距离场馆太远，请到场馆" + SIGN_RANGE_M + "米内签到");
    }

    private Object singleSign(Req r) {
        Gym gym = gym(r.needLong("gymId"));
        near(gym, r);
        fail(!signs.add(r.me.id + "@" + LocalDate.now()), "今天已经签到过了");
        gym.popularity++;
        return "签到成功";
    }

    private Duet activeDuet(User user) {
        return duets.stream().filter(d -> (d.inviterId == user.id || d.inviteeId == user.id)
                && !(d.inviterSigned && d.inviteeSigned) && d.end > now()).findFirst().orElse(null);
    }

    private Object inviteFriend(Req r) {
        User friend = user(r.needLong("friendUserId"));
        Gym gym = gym(r.needLong("gymId"));
        fail(relation(r.me.id, friend.id) != 2, "只能邀请互相关注的好友");
        fail(activeDuet(r.me) != null || activeDuet(friend) != null, "你或好友已有进行中的双人签到");
        Duet duet = new Duet();
        duet.id = ++nextId;
        duet.inviterId = r.me.id;
        duet.inviteeId = friend.id;
        duet.gymId = gym.id;
        duet.end = now() + DUET_MINUTES * 60_000L;
        duets.add(0, duet);
        message(friend.id, 10001, "双人签到邀请", "<p>" + html(r.me.name) + " 邀请你在" + html(gym.name)
                + "一起签到，请在" + fmt(duet.end) + "前完成。</p>", r.me.id, null);
        return "邀请已发送";
    }

    /** The caller's latest duet; friendSignStatus 1 none signed, 2 only me, 3 only the friend, 4 both, 5 expired. */
    private Object infoBeforeSign(Req r) {
        Duet d = duets.stream().filter(x -> x.inviterId == r.me.id || x.inviteeId == r.me.id).findFirst().orElse(null);
        if (d == null) {
            return obj();
        }
        boolean inviter = d.inviterId == r.me.id;
        boolean meSigned = inviter ? d.inviterSigned : d.inviteeSigned, friendSigned = inviter ? d.inviteeSigned : d.inviterSigned;
        User friend = users.get(inviter ? d.inviteeId : d.inviterId);
        String status = meSigned && friendSigned ? "4" : d.end < now() ? "5" : meSigned ? "2" : friendSigned ? "3" : "1";
        return obj("id", d.id, "planGymId", d.gymId, "gymName", gyms.get(d.gymId).name, "friendUserId", friend.id,
                "friendUserName", friend.name, "friendHeadphoto", friend.head, "friendSex", friend.sex,
                "friendSignStatus", status, "signEndTime", fmt(d.end));
    }

    /** When the second of the two signs, both get the reward. */
    private Object clickDoubleSign(Req r) {
        long friendId = r.needLong("friendUserId");
        Long gymId = r.lng("gymId");
        Duet d = activeDuet(r.me);
        boolean inviter = d != null && d.inviterId == r.me.id;
        fail(d == null || (inviter ? d.inviteeId : d.inviterId) != friendId, "没有进行中的双人签到");
        fail(gymId != null && gymId != d.gymId, "请到约定的场馆签到");
        Gym gym = gyms.get(d.gymId);
        near(gym, r);
        fail(inviter ? d.inviterSigned : d.inviteeSigned, "你已经签到过了，等待好友签到");
        d.inviterSigned |= inviter;
        d.inviteeSigned |= !inviter;
        gym.popularity++;
        if (!(d.inviterSigned && d.inviteeSigned)) {
            return "签到成功，等待好友签到";
        }
        for (long id : new long[]{d.inviterId, d.inviteeId}) {
            credit(users.get(id), DUET_REWARD, "双人签到奖励");
            message(id, 10001, "双人签到成功", "<p>你们在" + html(gym.name) + "完成了双人签到，奖励" + DUET_REWARD + "元已到账。</p>", null, null);
        }
        return "双人签到成功，奖励已发放";
    }

    // ---- messages, clauses, configs, sharing, files

    private void message(long userId, int type, String title, String content, Long fromUserId, Long momentId) {
        messages.add(new Message(++nextId, userId, type, title, content, fromUserId, momentId, now()));
    }

    private int unread(User user, int type) {
        return (int) messages.stream().filter(m -> m.userId() == user.id && !readMessages.contains(m.id())
                && (type == 0 || m.type() == type)).count();
    }

    /** 10001 system messages (SystemMessageVo), 10002 likes (LikeMessage); listed ones count as read. */
    private Object messageList(Req r) {
        int type = r.integer("messagetype", 0);
        fail(type != 10001 && type != 10002, "参数错误：messagetype");
        return r.page(reversed(messages).stream().filter(m -> m.userId() == r.me.id && m.type() == type).collect(Collectors.toList()), m -> {
            readMessages.add(m.id());
            Map<String, Object> view = obj("id", m.id(), "messagetype", m.type(), "messagetitle", m.title(),
                    "messagecontent", m.content(), "createtime", fmt(m.time()));
            User from = m.fromUserId() == null ? null : users.get(m.fromUserId());
            Moment moment = moments.stream().filter(x -> m.momentId() != null && x.id == m.momentId()).findFirst().orElse(null);
            if (type == 10002 && from != null && moment != null) {
                view.putAll(obj("likeUserId", from.id, "likeUserName", from.name, "likeHeadPhoto", from.head,
                        "likeUserSex", from.sex, "circleId", moment.id, "circlePublishUserId", moment.userId,
                        "coverPicture", moment.cover));
            }
            return view;
        });
    }

    private Object clauseList(Req r) {
        String[] clause = clauses.get(r.need("clausetype"));
        fail(clause == null, "条款不存在");
        return Collections.singletonList(obj("id", clause[0], "clausetype", r.str("clausetype"), "title", clause[1], "content", clause[2]));
    }

    private Object userFeedback(Req r) {
        feedback.add(new String[]{String.valueOf(r.me.id), r.str("tel"), content(r.need("feedbackcontent")), fmt(now())});
        return "感谢你的反馈";
    }

    /** sysConfigCodes repeated or comma-separated; none lists all. */
    private Object configList(Req r) {
        List<String> wanted = r.params.getOrDefault("sysConfigCodes", Collections.emptyList()).stream()
                .flatMap(s -> Arrays.stream(s.split(","))).map(String::trim).collect(Collectors.toList());
        return r.page(configs.entrySet().stream().filter(e -> wanted.isEmpty() || wanted.contains(e.getKey())).collect(Collectors.toList()),
                e -> obj("sysConfigCode", e.getKey(), "sysConfigName", e.getValue()[0], "sysConfigValue", e.getValue()[1]));
    }

    /** The first share of a day adds one match for the day. */
    private Object shareSuccess(Req r) {
        if (!r.me.today().shared) {
            r.me.shared = true;
            r.me.pairBonus++;
        }
        return withToken(user(r.me, r.me), r.token);
    }

    private static List<Upload> uploads(Req r) {
        List<Upload> uploads = r.files.stream().filter(f -> "myfile".equals(f.field())).collect(Collectors.toList());
        fail(uploads.isEmpty(), "请选择要上传的文件");
        return uploads;
    }

    private String store(Upload upload) {
        String ext = upload.filename().matches(".*\\.[A-Za-z0-9]{1,5}") ? upload.filename().substring(upload.filename().lastIndexOf('.')) : "";
        String name = (++nextId) + ext.toLowerCase();
        files.put(name, upload);
        return root + "files/" + name;
    }

    // ---- wallet

    private void credit(User user, BigDecimal money, String title) {
        user.balance = user.balance.add(money).setScale(2);
        txns.add(new Txn(++nextId, user.id, title, money.setScale(2), null, null, null, now()));
    }

    /** Takes the money off the balance; the payout itself stays "审核中". */
    private Object withdraw(Req r) {
        String account = r.need("alipayAccount"), name = r.need("alipayUserName");
        BigDecimal money = r.num("money", BigDecimal::new);
        fail(money == null || money.signum() <= 0 || money.scale() > 2, "请输入正确的提现金额");
        fail(money.compareTo(r.me.balance) > 0, "余额不足");
        credit(r.me, money.negate(), "提现到支付宝");
        Txn withdrawal = new Txn(++nextId, r.me.id, "提现", money.setScale(2), account, name, "审核中", now());
        withdrawals.add(withdrawal);
        return withdrawal(withdrawal);
    }

    private static Map<String, Object> withdrawal(Txn w) {
        return obj("id", w.id(), "alipayAccount", w.account(), "alipayUserName", w.accountName(),
                "money", w.money().toPlainString(), "status", w.status(), "createTime", fmt(w.time()));
    }

    private static List<Txn> mine(List<Txn> list, User me) {
        return reversed(list).stream().filter(t -> t.userId() == me.id).collect(Collectors.toList());
    }

    // ---- helpers

    static ApiError bad(String msg) {
        return new ApiError(BAD, msg);
    }

    static void fail(boolean condition, String msg) {
        if (condition) {
            throw bad(msg);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /** Serves a w x h PNG of two-coloured stripes under /files/name and returns its URL. */
    private String image(String name, int w, int h, int color1, int color2) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (x + y) / 24 % 2 == 0 ? color1 : color2;
                raw.writeBytes(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        png.writeBytes(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        files.put(name, new Upload("myfile", name, "image/png", png.toByteArray()));
        return root + "files/" + name;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- seed data

    private void seed() {
        image("share.png", 300, 400, 0xFF7043, 0xFFAB91);
        String[][] areaRows = {
                {"1", "浙江省", "11", "杭州市", "111", "西湖区", "112", "上城区", "113", "拱墅区"},
                {"1", "浙江省", "12", "宁波市", "121", "海曙区", "122", "鄞州区"},
                {"2", "广东省", "21", "深圳市", "211", "南山区", "212", "福田区"},
                {"3", "北京市", "31", "北京市", "311", "朝阳区", "312", "海淀区"},
                {"4", "上海市", "41", "上海市", "411", "浦东新区", "412", "徐汇区"}};
        for (String[] row : areaRows) {
            Area province = areas.containsKey(Long.valueOf(row[0])) ? areas.get(Long.valueOf(row[0])) : area(row[0], row[1], null);
            Area city = area(row[2], row[3], province);
            for (int i = 4; i < row.length; i += 2) {
                area(row[i], row[i + 1], city);
            }
        }
        String[][] groupRows = {
                {"1", "职业", "1", "0", "1", "101", "学生", "102", "程序员", "103", "设计师", "104", "教师", "105", "销售", "106", "自由职业"},
                {"2", "年龄", "2", "0", "1", "201", "00后", "202", "95后", "203", "90后", "204", "85后", "205", "80后"},
                {"3", "健身", "3", "1", "0", "301", "跑步", "302", "瑜伽", "303", "游泳", "304", "力量训练", "305", "篮球", "306", "羽毛球", "307", "骑行"}};
        for (String[] row : groupRows) {
            TagGroup group = new TagGroup(Long.parseLong(row[0]), row[1], Integer.parseInt(row[2]), Integer.parseInt(row[3]),
                    Integer.parseInt(row[4]), new LinkedHashMap<>());
            for (int i = 5; i < row.length; i += 2) {
                group.tags().put(Long.valueOf(row[i]), row[i + 1]);
            }
            tagGroups.add(group);
        }
        gymTypes.addAll(Arrays.asList(new String[][]{{"0", "全部"}, {"1", "健身房"}, {"2", "瑜伽馆"}, {"3", "游泳馆"}, {"4", "球馆"}}));
        Object[][] gymRows = {
                {"超级猩猩(湖滨店)", "1", 30.2655, 120.1580, 5, 128, "上城区湖滨路15号", 0x26A69A},
                {"乐动瑜伽馆", "2", 30.2610, 120.1530, 4, 86, "西湖区北山街8号", 0xAB47BC},
                {"黄龙体育中心游泳馆", "3", 30.2690, 120.1350, 4, 203, "西湖区黄龙路1号", 0x42A5F5},
                {"西湖篮球公园", "4", 30.2550, 120.1420, 3, 57, "西湖区南山路1088号", 0xFFA726},
                {"钱江新城力量工厂", "1", 30.2460, 120.2100, 4, 164, "上城区富春路88号", 0xEF5350}};
        for (Object[] row : gymRows) {
            Gym gym = new Gym();
            gym.id = gyms.size() + 1;
            gym.name = (String) row[0];
            gym.type = (String) row[1];
            gym.lat = (double) row[2];
            gym.lng = (double) row[3];
            gym.praise = (int) row[4];
            gym.popularity = (int) row[5];
            gym.address = "浙江省杭州市" + row[6];
            gym.phone = "0571-8600000" + gym.id + (gym.id == 3 ? "、0571-86000030" : ""); // the pool has a second line
            gym.intro = "<p>" + gym.name + "：器材齐全，教练专业，欢迎来体验。</p>";
            gym.image = image("gym-" + gym.id + ".png", 480, 320, (int) row[7], 0xFFFFFF);
            gyms.put(gym.id, gym);
        }
        Object[][] userRows = {
                {"13800000001", "小林", 2, 111L, new long[]{103, 202, 302, 307}, 0xF48FB1},
                {"13800000002", "阿强", 1, 111L, new long[]{102, 203, 304, 305}, 0x90CAF9},
                {"13800000003", "Momo", 2, 112L, new long[]{101, 201, 301, 303}, 0xFFCC80}};
        for (Object[] row : userRows) {
            User user = new User();
            user.id = users.size() + 1;
            user.mobile = (String) row[0];
            user.password = "123456";
            user.name = (String) row[1];
            user.sex = (int) row[2];
            user.areaId = (Long) row[3];
            user.head = image("avatar-" + user.id + ".png", 160, 160, (int) row[5], 0xFFFFFF);
            Arrays.stream((long[]) row[4]).forEach(user.labels::add);
            user.completed = true;
            user.created = now() - 30L * 24 * 3600_000;
            users.put(user.id, user);
        }
        users.get(1L).following.addAll(Arrays.asList(2L, 3L));
        users.get(2L).following.add(1L);
        users.get(3L).following.add(1L);
        credit(users.get(1L), new BigDecimal("12.50"), "双人签到奖励");
        credit(users.get(2L), new BigDecimal("6.00"), "双人签到奖励");
        String[][] momentRows = {
                {"1", "周末瑜伽打卡，身心舒展～", "西湖区·乐动瑜伽馆", "2", "0xCE93D8"},
                {"2", "今天练腿，明天走路靠扶墙", "上城区·超级猩猩(湖滨店)", "1", "0x80CBC4"},
                {"3", "黄龙游泳两公里达成！", "西湖区·黄龙体育中心", "1", "0x81D4FA"}};
        for (String[] row : momentRows) {
            Moment moment = new Moment();
            moment.id = ++nextId;
            moment.userId = Long.parseLong(row[0]);
            moment.type = 1;
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(row[3]); i++) {
                urls.add(image("moment-" + moment.id + "-" + i + ".png", 480, 480, Integer.decode(row[4]), i == 0 ? 0xFFFFFF : 0xFFF59D));
            }
            moment.images = String.join(",", urls);
            moment.cover = urls.get(0);
            moment.text = row[1];
            moment.address = row[2];
            moment.lat = SEED_LAT;
            moment.lng = SEED_LNG;
            moment.time = now() - (4 - moment.userId) * 3 * 3600_000;
            moments.add(moment);
        }
        Moment legDay = moments.get(1);
        legDay.likes.addAll(Arrays.asList(1L, 3L));
        Comment comment = new Comment(++nextId, legDay.id, 1, "加油！下次一起练", legDay.time + 600_000, new ArrayList<>());
        comment.replies().add(new Reply(++nextId, comment.id(), 2, 1, 1, "好呀，周六见", comment.time() + 600_000));
        legDay.comments.add(comment);
        clauses.put("CLAUS_REGIST", new String[]{"1", "用户注册协议",
                "<h3>用户注册协议</h3><p>欢迎使用健身伴侣。注册即表示你同意遵守本协议，文明交友，保护个人信息安全。</p>"});
        clauses.put("CLAUS_ABOUT_US", new String[]{"2", "关于我们", "<h3>关于我们</h3><p>健身伴侣，年轻人时尚健身交友圈：找搭子、去场馆、一起打卡。</p>"});
        clauses.put("CLAUS_SINGLE_SIGN_NOTES", new String[]{"3", "单人签到规则",
                "<h3>单人签到规则</h3><p>到达场馆" + SIGN_RANGE_M + "米内即可签到，每天限签到一次。</p>"});
        clauses.put("CLAUS_DOUBLE_SIGN_NOTES", new String[]{"4", "双人签到规则", "<h3>双人签到规则</h3><p>邀请互相关注的好友，在"
                + DUET_MINUTES + "分钟内一起到约定场馆签到，双方各得" + DUET_REWARD + "元奖励。</p>"});
        configs.put("SERVICE_TEL", new String[]{"客服电话", "400-800-0000"});
        configs.put("SHARE_TITLE", new String[]{"分享标题", "健身伴侣，年轻人时尚健身交友圈！"});
    }

    private Area area(String id, String name, Area parent) {
        Area area = new Area();
        area.id = Long.parseLong(id);
        area.name = name;
        area.parent = parent;
        (parent == null ? provinces : parent.children).add(area);
        areas.put(area.id, area);
        return area;
    }
}
