/*
 * Holds one user's profile, account, payment, social and dormitory data as a mutable bean that can
 * be serialized whole. Each field is private and reached through a plain getter and setter pair,
 * and none of these accessors validates, converts or copies what it stores or returns. Primitive
 * counters and switches read 0, or false, until set, while String, BigDecimal, wrapper and list
 * fields read null. Among the numeric fields, only sex, sportAreaId and the BigDecimal ones can
 * tell an unset value from zero. The one computed member is getDefaultImage, which turns sex into
 * an Android drawable resource id.
 */
package com.pelvinia.sportpartner.entity;

import com.pelvinia.sportpartner.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Because the class implements java.io.Serializable, serializing an instance writes every field,
 * both lists included, so any TagVo or MomentVo placed in them must itself be serializable or
 * writing fails with NotSerializableException. With no explicit serialVersionUID, the runtime
 * derives one from the class's members. Adding, removing or retyping a field therefore changes it,
 * and data serialized before that change can no longer be read back.
 */
public class UserVo implements java.io.Serializable {
    /**
     * 年龄标签ids 1,2,3 ,
     */
    private String ageLabelIds;

    /**
     * 支付宝账号
     */
    private String alipayAcount;

    /**
     * 进支付宝二维码
     */
    private String alipayQrIn;

    /**
     * 出支付宝动态二维码
     */
    private String alipayQrOutDynamic;

    /**
     * 出支付宝静态二维码
     */
    private String alipayQrOutStatic;

    /**
     * 一共约到几次专业人
     */
    private int allAccuratePairNum;
    /**
     * 关注数
     */
    private int attentionNumber;
    /**
     * 营业执照
     */
    private String businesslicenseimg;
    /**
     * 保证金
     */
    private long cashDeposit;

    /**
     * 创建时间
     */
    private String createtime;

    /**
     * extends1 through extends8 carry no meaning inside this class; each is stored and returned
     * unchanged. All of them are String except extends2, which is BigDecimal, so values cannot be
     * moved freely between the slots.
     */
    private String extends1;

    private BigDecimal extends2;

    private String extends3;

    private String extends4;

    private String extends5;

    private String extends6;

    private String extends7;

    private String extends8;
    /**
     * 粉丝数
     */
    private int fanNumber;
    /**
     * 收藏的运动圈数量
     */
    private int favoriteTotal;
    /**
     * 健身标签ids 1,2,3 ,
     */
    private String fitnessLabelIds;

    /**
     * 前端玩家状态 0:待开通；1:已开通；2:关闭中
     */
    private int flag;
    /**
     * 好友数
     */
    private int friendNumber;

    /**
     * 头像
     */
    private String headportraitimg;

    /**
     * Kept apart from idcardimg1 and idcardimg2; setting any one of the three never fills in the
     * others.
     */
    private String idcard;

    /**
     * 身份证正面地址
     */
    private String idcardimg1;

    /**
     * 身份证反面地址
     */
    private String idcardimg2;

    /**
     * 实名认证
     */
    private int identification;

    /**
     * 是否在接单
     */
    private int isWaking;

    /**
     * 职业标签ids 1,2,3 ,
     */
    private String jobLabelIds;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 昵称
     */
    private String name;

    /**
     * 新热度值
     */
    private int newer;

    private String organizationimg2;

    /**
     * 累计支付余额
     */
    private BigDecimal payEndBalance;

    /**
     * 累计支付积分
     */
    private BigDecimal payEndIntegral;

    private String payPassword;

    private String professional;

    private String qqacc;

    private String qrCode;

    /**
     * 推荐码
     */
    private String recommendcode;

    /**
     * 关注关系 ：互相关注、关注
     */
    private String relationStatus;
    /**
     * 还可以和多少专业人约
     */
    private int remainAccuratePairNum;

    /**
     * Like payEndBalance and payEndIntegral, this BigDecimal is null until set, so a caller adding
     * to it must check for null first. BigDecimal.equals also compares scale, so 1.0 and 1.00 are
     * unequal there while compareTo reports them equal.
     */
    private BigDecimal remaindermoney;

    private String riderApplyStatus;

    /**
     * 相同标签列表
     */
    private List<TagVo> sameLabelEntityList;

    /**
     * school and schoolName are separate strings with no link kept between them; updating one
     * leaves the other as it was.
     */
    private String school;

    /**
     * 毕业院校名称
     */
    private String schoolName;

    /**
     * 跑腿费等级（费用/km）
     */
    private String sendLevel;

    /**
     * 性别 ，0-保密，1-男 ，2-女
     */
    private Integer sex;

    private String signature;

    private String sinaacc;

    /**
     * 运动圈列表
     */
    private List<MomentVo> sportCircleEntityList;

    /**
     * 场馆ID
     */
    private Long sportAreaId;

    /**
     * 场馆名称
     */
    private String sportAreaName;

    /**
     * 状态值
     */
    private int status;
    /**
     * 改过几次性别了
     */
    private int sexChangeNum;

    /**
     * studyHotel, studyHotelName, studyHotelRoomNum and studyHotelRoomNumId are four independent
     * strings that this class never keeps in step, so a caller changing the room must set each one
     * it relies on.
     */
    private String studyHotel;
    /**
     * 宿舍楼名称
     */
    private String studyHotelName;
    /**
     * 宿舍号
     */
    private String studyHotelRoomNum;
    /**
     * 宿舍id
     */
    private String studyHotelRoomNumId;

    /**
     *运动圈背景图
     */
    private String circleBackgroundImage;





    /**
     * 0-关闭，1-开启语音播报
     */
    private int switchVoiceInQr;
    /**
     * 0-关闭，1-开启语音播报
     */
    private int switchVoiceOrder;

    private String taxationimg;
    /**
     * 登录成功后，返回用户的token
     */
    private String token;

    /**
     * 用户等级
     */
    private String userLevel;
    /**
     * 用户类型  0-普通用户  1-骑手  2-商家
     */
    private int userTypes;



    /**
     * usercode is a String and userid a long; each is stored on its own and neither is derived
     * from the other.
     */
    private String usercode;

    /**
     * A primitive long, so an instance that was never given an id reports 0 rather than null.
     */
    private long userid;

    /**
     * 昵称
     */
    private String username;

    private String weichatacc;

    /**
     * 微信开发者id
     */
    private String weixinOpenId;

    /**
     * 微信sessionkey
     */
    private String weixinSessionKey;

    /**
     * 是否是网点服务或者其他
     */
    private boolean shopTypeAsService;

    /**
     *分享链接
     */
    private String shareUrl;

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object's
     * list; the result is null until setSameLabelEntityList has been called.
     */
    public List<TagVo> getSameLabelEntityList() {
        return sameLabelEntityList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getSameLabelEntityList.
     */
    public void setSameLabelEntityList(List<TagVo> sameLabelEntityList) {
        this.sameLabelEntityList = sameLabelEntityList;
    }

    public String getAgeLabelIds() {
        return ageLabelIds;
    }

    public void setAgeLabelIds(String ageLabelIds) {
        this.ageLabelIds = ageLabelIds;
    }

    public String getAlipayAcount() {
        return alipayAcount;
    }

    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    public String getAlipayQrIn() {
        return alipayQrIn;
    }

    public void setAlipayQrIn(String alipayQrIn) {
        this.alipayQrIn = alipayQrIn;
    }

    public String getAlipayQrOutDynamic() {
        return alipayQrOutDynamic;
    }

    public void setAlipayQrOutDynamic(String alipayQrOutDynamic) {
        this.alipayQrOutDynamic = alipayQrOutDynamic;
    }

    public String getAlipayQrOutStatic() {
        return alipayQrOutStatic;
    }

    public void setAlipayQrOutStatic(String alipayQrOutStatic) {
        this.alipayQrOutStatic = alipayQrOutStatic;
    }

    public int getAllAccuratePairNum() {
        return allAccuratePairNum;
    }

    public void setAllAccuratePairNum(int allAccuratePairNum) {
        this.allAccuratePairNum = allAccuratePairNum;
    }

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public void setAttentionNumber(int attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    public String getBusinesslicenseimg() {
        return businesslicenseimg;
    }

    public void setBusinesslicenseimg(String businesslicenseimg) {
        this.businesslicenseimg = businesslicenseimg;
    }

    /**
     * cashDeposit is a whole-number long with no scale stored beside it, unlike the BigDecimal
     * money fields.
     */
    public long getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(long cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getCircleBackgroundImage() {
        return circleBackgroundImage;
    }

    public void setCircleBackgroundImage(String circleBackgroundImage) {
        this.circleBackgroundImage = circleBackgroundImage;
    }

    /**
     * Reads counpionsTotal, whose declaration sits below these accessors. Java lets a method use a
     * field declared anywhere in its class, so the placement changes nothing, and the value is 0
     * until set.
     */
    public int getCounpionsTotal() {
        return counpionsTotal;
    }

    public void setCounpionsTotal(int counpionsTotal) {
        this.counpionsTotal = counpionsTotal;
    }

    private int counpionsTotal;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getExtends1() {
        return extends1;
    }

    public void setExtends1(String extends1) {
        this.extends1 = extends1;
    }

    /**
     * The only extends slot typed BigDecimal; it returns null until set, not zero.
     */
    public BigDecimal getExtends2() {
        return extends2;
    }

    public void setExtends2(BigDecimal extends2) {
        this.extends2 = extends2;
    }

    public String getExtends3() {
        return extends3;
    }

    public void setExtends3(String extends3) {
        this.extends3 = extends3;
    }

    public String getExtends4() {
        return extends4;
    }

    public void setExtends4(String extends4) {
        this.extends4 = extends4;
    }

    public String getExtends5() {
        return extends5;
    }

    public void setExtends5(String extends5) {
        this.extends5 = extends5;
    }

    public String getExtends6() {
        return extends6;
    }

    public void setExtends6(String extends6) {
        this.extends6 = extends6;
    }

    public String getExtends7() {
        return extends7;
    }

    public void setExtends7(String extends7) {
        this.extends7 = extends7;
    }

    public String getExtends8() {
        return extends8;
    }

    public void setExtends8(String extends8) {
        this.extends8 = extends8;
    }

    public int getFanNumber() {
        return fanNumber;
    }

    public void setFanNumber(int fanNumber) {
        this.fanNumber = fanNumber;
    }

    public int getFavoriteTotal() {
        return favoriteTotal;
    }

    public void setFavoriteTotal(int favoriteTotal) {
        this.favoriteTotal = favoriteTotal;
    }

    public String getFitnessLabelIds() {
        return fitnessLabelIds;
    }

    public void setFitnessLabelIds(String fitnessLabelIds) {
        this.fitnessLabelIds = fitnessLabelIds;
    }

    /**
     * Returns the raw stored int; nothing here checks it against 0, 1 or 2, so any value the
     * setter was given comes back as is.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFriendNumber() {
        return friendNumber;
    }

    public void setFriendNumber(int friendNumber) {
        this.friendNumber = friendNumber;
    }

    public String getHeadportraitimg() {
        return headportraitimg;
    }

    /**
     * Picks the placeholder avatar from sex alone and never reads headportraitimg. Only 2 selects
     * the women's drawable, and 0, 1, any other number and an unset sex fall to the men's one.
     */
    public int getDefaultImage(){
        // The null test must stay first. With sex unset, evaluating sex == 2 would unbox null and
        // throw NullPointerException, and the && short-circuit skips that. Comparing against the
        // int literal unboxes sex, so the test is by value and any Integer holding 2 matches.
        if (sex != null && sex == 2){
            // Returns a resource id from the generated R class, not a loaded image; the caller
            // hands it to whatever view or loader draws it.
            return R.drawable.ic_default_user_image_women;
        }else {
            return R.drawable.ic_default_user_image_men;
        }
    }

    public void setHeadportraitimg(String headportraitimg) {
        this.headportraitimg = headportraitimg;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardimg1() {
        return idcardimg1;
    }

    public void setIdcardimg1(String idcardimg1) {
        this.idcardimg1 = idcardimg1;
    }

    public String getIdcardimg2() {
        return idcardimg2;
    }

    public void setIdcardimg2(String idcardimg2) {
        this.idcardimg2 = idcardimg2;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    /**
     * isWaking is an int rather than a boolean, so its getter uses the get prefix and callers
     * compare it with a number; no range is enforced.
     */
    public int getIsWaking() {
        return isWaking;
    }

    public void setIsWaking(int isWaking) {
        this.isWaking = isWaking;
    }

    public String getJobLabelIds() {
        return jobLabelIds;
    }

    public void setJobLabelIds(String jobLabelIds) {
        this.jobLabelIds = jobLabelIds;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewer() {
        return newer;
    }

    public void setNewer(int newer) {
        this.newer = newer;
    }

    public String getOrganizationimg2() {
        return organizationimg2;
    }

    public void setOrganizationimg2(String organizationimg2) {
        this.organizationimg2 = organizationimg2;
    }

    public BigDecimal getPayEndBalance() {
        return payEndBalance;
    }

    public void setPayEndBalance(BigDecimal payEndBalance) {
        this.payEndBalance = payEndBalance;
    }

    public BigDecimal getPayEndIntegral() {
        return payEndIntegral;
    }

    public void setPayEndIntegral(BigDecimal payEndIntegral) {
        this.payEndIntegral = payEndIntegral;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getQqacc() {
        return qqacc;
    }

    public void setQqacc(String qqacc) {
        this.qqacc = qqacc;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getRecommendcode() {
        return recommendcode;
    }

    public void setRecommendcode(String recommendcode) {
        this.recommendcode = recommendcode;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getRemainAccuratePairNum() {
        return remainAccuratePairNum;
    }

    public void setRemainAccuratePairNum(int remainAccuratePairNum) {
        this.remainAccuratePairNum = remainAccuratePairNum;
    }

    public BigDecimal getRemaindermoney() {
        return remaindermoney;
    }

    public void setRemaindermoney(BigDecimal remaindermoney) {
        this.remaindermoney = remaindermoney;
    }

    public String getRiderApplyStatus() {
        return riderApplyStatus;
    }

    public void setRiderApplyStatus(String riderApplyStatus) {
        this.riderApplyStatus = riderApplyStatus;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSendLevel() {
        return sendLevel;
    }

    public void setSendLevel(String sendLevel) {
        this.sendLevel = sendLevel;
    }

    /**
     * Returns the Integer wrapper, which is null until set, and assigning the result to an int
     * then throws NullPointerException. Null is distinct from 0 here, so an unset sex and sex 0
     * can be told apart, even though getDefaultImage treats both the same.
     */
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * sexChangeNum is only stored; setSex never increments it, so a caller counting changes must
     * update it separately.
     */
    public int getSexChangeNum() {
        return sexChangeNum;
    }

    public void setSexChangeNum(int sexChangeNum) {
        this.sexChangeNum = sexChangeNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, following the JavaBeans naming
     * rule for boolean properties; the value is false until set.
     */
    public boolean isShopTypeAsService() {
        return shopTypeAsService;
    }

    public void setShopTypeAsService(boolean shopTypeAsService) {
        this.shopTypeAsService = shopTypeAsService;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSinaacc() {
        return sinaacc;
    }

    public void setSinaacc(String sinaacc) {
        this.sinaacc = sinaacc;
    }

    /**
     * A Long wrapper, so an unset venue id is null rather than 0, and unboxing it to long without
     * a check throws NullPointerException.
     */
    public Long getSportAreaId() {
        return sportAreaId;
    }

    public void setSportAreaId(Long sportAreaId) {
        this.sportAreaId = sportAreaId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudyHotel() {
        return studyHotel;
    }

    public void setStudyHotel(String studyHotel) {
        this.studyHotel = studyHotel;
    }

    public String getStudyHotelName() {
        return studyHotelName;
    }

    public void setStudyHotelName(String studyHotelName) {
        this.studyHotelName = studyHotelName;
    }

    public String getStudyHotelRoomNum() {
        return studyHotelRoomNum;
    }

    public void setStudyHotelRoomNum(String studyHotelRoomNum) {
        this.studyHotelRoomNum = studyHotelRoomNum;
    }

    public String getStudyHotelRoomNumId() {
        return studyHotelRoomNumId;
    }

    public void setStudyHotelRoomNumId(String studyHotelRoomNumId) {
        this.studyHotelRoomNumId = studyHotelRoomNumId;
    }

    /**
     * Stored as an int rather than a boolean; values other than 0 and 1 are accepted and returned
     * unchanged.
     */
    public int getSwitchVoiceInQr() {
        return switchVoiceInQr;
    }

    public void setSwitchVoiceInQr(int switchVoiceInQr) {
        this.switchVoiceInQr = switchVoiceInQr;
    }

    public int getSwitchVoiceOrder() {
        return switchVoiceOrder;
    }

    public void setSwitchVoiceOrder(int switchVoiceOrder) {
        this.switchVoiceOrder = switchVoiceOrder;
    }

    public String getTaxationimg() {
        return taxationimg;
    }

    public void setTaxationimg(String taxationimg) {
        this.taxationimg = taxationimg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * No check keeps the type within 0 to 2; whatever int was set is returned.
     */
    public int getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(int userTypes) {
        this.userTypes = userTypes;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWeichatacc() {
        return weichatacc;
    }

    public void setWeichatacc(String weichatacc) {
        this.weichatacc = weichatacc;
    }

    public String getWeixinOpenId() {
        return weixinOpenId;
    }

    public void setWeixinOpenId(String weixinOpenId) {
        this.weixinOpenId = weixinOpenId;
    }

    public String getWeixinSessionKey() {
        return weixinSessionKey;
    }

    public void setWeixinSessionKey(String weixinSessionKey) {
        this.weixinSessionKey = weixinSessionKey;
    }


    /**
     * Same reference behaviour as the label list: the stored list is returned directly and may be
     * null.
     */
    public List<MomentVo> getSportCircleEntityList() {
        return sportCircleEntityList;
    }

    /**
     * Keeps the given list by reference without copying it.
     */
    public void setSportCircleEntityList(List<MomentVo> sportCircleEntityList) {
        this.sportCircleEntityList = sportCircleEntityList;
    }

    /**
     * Set independently of sportAreaId, so the name and the id can disagree if only one of them is
     * updated.
     */
    public String getSportAreaName() {
        return sportAreaName;
    }

    public void setSportAreaName(String sportAreaName) {
        this.sportAreaName = sportAreaName;
    }
}
