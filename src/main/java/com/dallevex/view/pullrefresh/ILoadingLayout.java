package com.dallevex.view.pullrefresh;

/**
 * Define the different behaviours for the Pull-To-Refresh View
 *
 */
public interface ILoadingLayout {

    /**
     * Define the different states that the Pull-To-Refresh View can be in.
     *
     */
    public static enum State {
        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        NONE,

        /**
         * Used to put the view back to its resting state after a refresh or load ends.
         */
        RESET,

        /**
         * When the UI is being pulled by the user, but has not been pulled far
         * enough so that it refreshes when released.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is being pulled by the user, and has been pulled far
         * enough so that it will refresh when released.
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing.
         */
        REFRESHING,

        /**
         * Kept for compatibility; new code should use REFRESHING.
         */
        @Deprecated
        LOADING,
        /**
         * No more data is left to load, so further pulls should not start a load.
         */
        NO_MORE_DATA
    }

    /**
     * 获取当前状态
     */
    public State getState();

    /**
     * 设置当前状态
     */
    public void setState(State state);

    /**
     * 重新设置显示大小
     */
    public void onPull(float scale);


    /**
     * 返回该View真实显示区域的高度
     */
    public int getContentSize();
}
