package com.solviza.tim.ui;

/** Names the log tag of the chat screens' key handling (BaseChattingFragment). */
public abstract class BaseFragment extends android.support.v4.app.Fragment {
}
