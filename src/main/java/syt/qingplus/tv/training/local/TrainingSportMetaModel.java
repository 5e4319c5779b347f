/*
 * An ORMLite-mapped row for one exercise: where it sits in a training (code, stage, day, order,
 * section), what is shown and counted for it, and the explain and repeat videos and the music that
 * go with it. The fields are filled through the setters and read back through the getters, with no
 * logic between them. The one exception is getVoiceMap, which parses the raw voicePrompt text each
 * time it is called. The column keeps only that text and never the parsed map.
 */
package syt.qingplus.tv.training.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import syt.qingplus.tv.training.remote.VoiceDto;

/**
 * One exercise of a training day, as TrainingDBOpenHelper stores it from the training's JSON.
 * seconds is in milliseconds; times is the count of a counted exercise (0 for a timed one).
 */
@DatabaseTable(tableName = "trainingSportMeta")
public class TrainingSportMetaModel implements Serializable {
    /**
     * Java serialization checks this identifier, so changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite assigns this key when the row is created, and nothing in this class sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String code;
    @DatabaseField
    private int stageCode;
    @DatabaseField
    private int day;
    @DatabaseField
    private int order;
    @DatabaseField
    private String section;
    @DatabaseField
    private String sportName;
    @DatabaseField
    private String sportNameUrl;
    @DatabaseField
    private String sportCode;
    @DatabaseField
    private String sportPoint;
    @DatabaseField
    private String sportDesc;
    @DatabaseField
    private String intensity;
    @DatabaseField
    private int times;
    @DatabaseField
    private int seconds;
    @DatabaseField
    private int takeRest;
    @DatabaseField
    private int computeType;
    @DatabaseField
    private int isStatic;
    @DatabaseField
    private String isSence;
    @DatabaseField
    private String explainVideoCode;
    @DatabaseField
    private double explainVideoSize;
    @DatabaseField
    private String explainVideoUrl;
    @DatabaseField
    private String explainVideoImageUrl;
    @DatabaseField
    private String repeatVideoCode;
    @DatabaseField
    private double repeatVideoSize;
    @DatabaseField
    private int repeatVideoRate;
    @DatabaseField
    private String repeatVideoUrl;
    @DatabaseField
    private String repeatVideoImageUrl;
    @DatabaseField
    private String repeatMusicCode;
    @DatabaseField
    private String repeatMusicUrl;
    /**
     * Kept as the raw JSON text; getVoiceMap turns it into objects only when asked.
     */
    @DatabaseField
    private String voicePrompt;

    /**
     * The coach's voice prompts by count, from the stored voicePrompt ({"count": "address", ..}).
     */
    public Map<Integer, VoiceDto> getVoiceMap() {
        // A fresh map on every call, so callers get an empty map rather than null when there are
        // no prompts, and changing the result never touches the stored text.
        Map<Integer, VoiceDto> voiceMap = new HashMap<>();
        // Null, blank or non-object text (for example a JSON array starting with "[") is skipped
        // here and yields an empty map instead of reaching the parser.
        if (voicePrompt != null && voicePrompt.trim().startsWith("{")) {
            // Text that starts with "{" but is not valid JSON still reaches the parser, which
            // throws rather than returning an empty map.
            JSONObject prompts = JSON.parseObject(voicePrompt);
            for (String count : prompts.keySet()) {
                // Each key must be a decimal integer, because Integer.valueOf throws
                // NumberFormatException otherwise. For example, {"3":"a.mp3"} yields 3 mapped to a
                // VoiceDto holding "a.mp3".
                voiceMap.put(Integer.valueOf(count), new VoiceDto(prompts.getString(count)));
            }
        }
        return voiceMap;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportNameUrl() {
        return sportNameUrl;
    }

    public void setSportNameUrl(String sportNameUrl) {
        this.sportNameUrl = sportNameUrl;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public void setSportPoint(String sportPoint) {
        this.sportPoint = sportPoint;
    }

    public void setSportDesc(String sportDesc) {
        this.sportDesc = sportDesc;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getTakeRest() {
        return takeRest;
    }

    public void setTakeRest(int takeRest) {
        this.takeRest = takeRest;
    }

    public int getComputeType() {
        return computeType;
    }

    public void setComputeType(int computeType) {
        this.computeType = computeType;
    }

    public int getIsStatic() {
        return isStatic;
    }

    public void setIsStatic(int isStatic) {
        this.isStatic = isStatic;
    }

    public void setIsSence(String isSence) {
        this.isSence = isSence;
    }

    public void setExplainVideoCode(String explainVideoCode) {
        this.explainVideoCode = explainVideoCode;
    }

    public void setExplainVideoSize(double explainVideoSize) {
        this.explainVideoSize = explainVideoSize;
    }

    public String getExplainVideoUrl() {
        return explainVideoUrl;
    }

    public void setExplainVideoUrl(String explainVideoUrl) {
        this.explainVideoUrl = explainVideoUrl;
    }

    public void setExplainVideoImageUrl(String explainVideoImageUrl) {
        this.explainVideoImageUrl = explainVideoImageUrl;
    }

    public void setRepeatVideoCode(String repeatVideoCode) {
        this.repeatVideoCode = repeatVideoCode;
    }

    public double getRepeatVideoSize() {
        return repeatVideoSize;
    }

    public void setRepeatVideoSize(double repeatVideoSize) {
        this.repeatVideoSize = repeatVideoSize;
    }

    public int getRepeatVideoRate() {
        return repeatVideoRate;
    }

    public void setRepeatVideoRate(int repeatVideoRate) {
        this.repeatVideoRate = repeatVideoRate;
    }

    public String getRepeatVideoUrl() {
        return repeatVideoUrl;
    }

    public void setRepeatVideoUrl(String repeatVideoUrl) {
        this.repeatVideoUrl = repeatVideoUrl;
    }

    public void setRepeatVideoImageUrl(String repeatVideoImageUrl) {
        this.repeatVideoImageUrl = repeatVideoImageUrl;
    }

    public void setRepeatMusicCode(String repeatMusicCode) {
        this.repeatMusicCode = repeatMusicCode;
    }

    public String getRepeatMusicUrl() {
        return repeatMusicUrl;
    }

    public void setRepeatMusicUrl(String repeatMusicUrl) {
        this.repeatMusicUrl = repeatMusicUrl;
    }

    public void setVoicePrompt(String voicePrompt) {
        this.voicePrompt = voicePrompt;
    }
}
