/*
 * Plain string holder passed between ZenneRoActivity's request builder and its reply parser.
 * getDatas reads cid, isCheckTime, sdkdata and the final result fields from it, and onSuccess
 * fills overtime, alivetimes, timemark, random, score, similarity and disResult from adapter
 * replies. Every field starts null, and each getter returns what its setter last stored, without
 * checks or conversion.
 */
package com.zennero;

/**
 * 创建实体类，用网络传参
 */

public class ZenneRoInfo {
    /**
     * The activity copies cid into each request object, taken from the launch extras or from its
     * built-in default.
     */
    private String cid;
    private String maxPayValue;
    private String level;
    private String lookLike;
    private String imageUrl;
    private String interfaceName;
    private String isovertimes;
    private String isCheckTime;
    /**
     * Held as text; ZenneRoActivity converts overtime and alivetimes with Integer.parseInt, so a
     * non-numeric reply throws NumberFormatException there.
     */
    private String alivetimes;
    private String overtime;
    private String timemark;
    private String random;
    /**
     * onSnapFinish stores the recognizer data here wrapped in a CDATA section, and getDatas sends
     * it to ds8002 as sdkdata.
     */
    private String sdkdata;
    /**
     * score and similarity are the ds8002 reply values as text, forwarded unchanged in the ds8003
     * report.
     */
    private String score;
    private String similarity;
    private String disResult;//是否为同一人
    private String liveResult;//活体检测结果
    private String faceResult;//人脸识别结果
    /**
     * Set to "0" only when liveResult and faceResult are both "0"; the activity's no-answer path
     * sets "1" for this field and both result fields.
     */
    private String identifyStatus;
    
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
    //是否检查时间同步
    public String getIsCheckTime() {
        return isCheckTime;
    }
    
    public void setIsCheckTime(String isCheckTime) {
        this.isCheckTime = isCheckTime;
    }

    //动作数量
    public String getAlivetimes() {
        return alivetimes;
    }

    public void setAlivetimes(String alivetimes) {
        this.alivetimes = alivetimes;
    }

    //超时时间
    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }
    //标识
    public String getTimemark() {
        return timemark;
    }

    public void setTimemark(String timemark) {
        this.timemark = timemark;
    }
    //随机数
    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
    
    public String getSdkdata() {
        return sdkdata;
    }

    public void setSdkdata(String sdkdata) {
        this.sdkdata = sdkdata;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getDisResult() {
        return disResult;
    }

    public void setDisResult(String disResult) {
        this.disResult = disResult;
    }

    public String getLiveResult() {
        return liveResult;
    }

    public void setLiveResult(String liveResult) {
        this.liveResult = liveResult;
    }

    public String getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(String faceResult) {
        this.faceResult = faceResult;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMaxPayValue() {
        return maxPayValue;
    }

    public void setMaxPayValue(String maxPayValue) {
        this.maxPayValue = maxPayValue;
    }

    public String getLookLike() {
        return lookLike;
    }

    public void setLookLike(String lookLike) {
        this.lookLike = lookLike;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getIsovertimes() {
        return isovertimes;
    }

    public void setIsovertimes(String isovertimes) {
        this.isovertimes = isovertimes;
    }
    
    public String getIdentifyStatus() {
        return identifyStatus;
    }

    public void setIdentifyStatus(String identifyStatus) {
        this.identifyStatus = identifyStatus;
    }

}
