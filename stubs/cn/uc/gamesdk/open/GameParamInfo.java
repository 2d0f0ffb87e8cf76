// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
package cn.uc.gamesdk.open;

/** The game's settings handed to initSdk under "gameParams". */
public class GameParamInfo {
    private int gameId;
    private boolean enablePayHistory;
    private boolean enableUserChange;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "GameParamInfo{gameId=" + gameId + ", payHistory=" + enablePayHistory
                + ", userChange=" + enableUserChange + ", orientation=" + orientation + "}";
    }
}
