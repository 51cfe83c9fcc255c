package com.solviza.tim.ui.chatting;

/** What the chat footer's app panel offers; the VoIP call entry can be switched off. */
public class AppPanelControl {

    private static boolean showVoipCall = true;

    public static void setShowVoipCall(boolean show) {
        showVoipCall = show;
    }

    public static boolean isShowVoipCall() {
        return showVoipCall;
    }
}
