package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/** The detail page: the app's name, version, size and description. */
public class AppInfoDetailsView extends AppInfoBaseView {

    public AppInfoDetailsView(Context context, AppBean appBean) {
        super(context);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setPadding(32, 24, 32, 24);
        line(lines, appBean.getAppName(), 22);
        line(lines, appBean.getMaxVersion() + "   " + appBean.getAppSize(), 14);
        line(lines, appBean.getDescription(), 16);
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(lines);
        rootView = scroll;
    }

    private static void line(LinearLayout lines, String text, int size) {
        TextView view = new TextView(lines.getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(0, 8, 0, 8);
        lines.addView(view);
    }
}
