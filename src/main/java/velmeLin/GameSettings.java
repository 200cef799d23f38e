/*
 * Mutable holder for one game's players, event, place, camera address, output paths and clock
 * rules, read by the setup listeners, the two ClockDisplay objects and the game record's
 * saveSettings call. StartButtonListener fills it through setters; the full constructor is the
 * only way to set gameLoaded, lastMoveNumber and phoneIp. Overtime comes in two systems chosen by
 * the byoyomi flag: periods with seconds, or stones with minutes.
 */
package velmeLin;

public class GameSettings {

    /**
     * Set by StartButtonListener to GameData.properties inside outputDirectory.
     */
    private String dataFilePath;
    private boolean gameLoaded;
    private boolean byoyomi;
    private String blackPlayerName;
    private String whitePlayerName;
    private String event;
    private String place;
    private int timeMinutes;
    private String cameraIp;
    private int lastMoveNumber;
    private int byoyomiSeconds;
    private int byoyomiPeriods;
    private int canadianMinutes;
    private int canadianStones;
    private String phoneIp;
    /**
     * Ends with "/" when set by StartButtonListener, so file names are appended to it directly.
     */
    private String outputDirectory;

    public GameSettings() {
    }

    /**
     * Sets every field except dataFilePath, which only setDataFilePath sets.
     */
    public GameSettings(boolean gameLoaded, boolean byoyomi, String blackPlayerName,
                        String whitePlayerName, String event, String place, int timeMinutes,
                        String cameraIp, int lastMoveNumber, int byoyomiSeconds, int byoyomiPeriods,
                        int canadianMinutes, int canadianStones, String phoneIp, String outputDirectory) {
        this.gameLoaded = gameLoaded;
        this.byoyomi = byoyomi;
        this.blackPlayerName = blackPlayerName;
        this.whitePlayerName = whitePlayerName;
        this.event = event;
        this.place = place;
        this.timeMinutes = timeMinutes;
        this.cameraIp = cameraIp;
        this.lastMoveNumber = lastMoveNumber;
        this.byoyomiSeconds = byoyomiSeconds;
        this.byoyomiPeriods = byoyomiPeriods;
        this.canadianMinutes = canadianMinutes;
        this.canadianStones = canadianStones;
        this.phoneIp = phoneIp;
        this.outputDirectory = outputDirectory;
    }

    public int getCanadianMinutes() {
        return canadianMinutes;
    }

    public void setCanadianMinutes(int canadianMinutes) {
        this.canadianMinutes = canadianMinutes;
    }

    public void setBlackPlayerName(String blackPlayerName) {
        this.blackPlayerName = blackPlayerName;
    }

    public void setByoyomi(boolean byoyomi) {
        this.byoyomi = byoyomi;
    }

    public String getBlackPlayerName() {
        return blackPlayerName;
    }

    public void setTimeMinutes(int timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public void setWhitePlayerName(String whitePlayerName) {
        this.whitePlayerName = whitePlayerName;
    }

    public String getWhitePlayerName() {
        return whitePlayerName;
    }

    public void setByoyomiSeconds(int byoyomiSeconds) {
        this.byoyomiSeconds = byoyomiSeconds;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setByoyomiPeriods(int byoyomiPeriods) {
        this.byoyomiPeriods = byoyomiPeriods;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlace() {
        return place;
    }

    public void setCanadianStones(int canadianStones) {
        this.canadianStones = canadianStones;
    }

    public void setCameraIp(String cameraIp) {
        this.cameraIp = cameraIp;
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public boolean isByoyomi() {
        return byoyomi;
    }

    public int getTimeMinutes() {
        return timeMinutes;
    }

    public void setDataFilePath(String dataFilePath) {
        this.dataFilePath = dataFilePath;
    }

    public String getCameraIp() {
        return cameraIp;
    }

    public int getLastMoveNumber() {
        return lastMoveNumber;
    }

    public int getByoyomiSeconds() {
        return byoyomiSeconds;
    }

    public int getByoyomiPeriods() {
        return byoyomiPeriods;
    }

    public int getCanadianStones() {
        return canadianStones;
    }

    public String getPhoneIp() {
        return phoneIp;
    }

    public boolean isGameLoaded() {
        return gameLoaded;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public String getDataFilePath() {
        return dataFilePath;
    }

    /**
     * Text for the overtime counter: byoyomi periods when byoyomi is on, otherwise Canadian
     * stones; for example 5 periods gives "5".
     */
    public String getOvertimeDisplay() {

        return byoyomi ? byoyomiPeriods + "" : canadianStones + "";
    }

    /**
     * True if either overtime system is fully set, whatever the byoyomi flag says. && binds
     * tighter than ||, so this is (periods > 0 and seconds 1..999) or (stones > 0 and minutes
     * 1..999). For example periods 3 and seconds 30 give true with no Canadian values at all;
     * periods 0 and stones 0 give false. Main time is not looked at; callers test timeMinutes
     * separately.
     */
    public boolean isTimeValid() {

        return byoyomiPeriods > 0 && byoyomiSeconds > 0 && byoyomiSeconds < 1000
                || canadianStones > 0 && canadianMinutes > 0 && canadianMinutes < 1000;

    }
}
