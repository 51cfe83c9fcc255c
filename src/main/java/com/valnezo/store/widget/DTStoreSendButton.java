/*
 * Lets several click handlers share one button. Each constructor calls init, which installs a
 * single internal listener on the superclass, and that listener fans every click out to the list
 * kept by addOnClickListener and removeOnClickListener. setOnClickListener throws, so callers must
 * register through the list instead.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class DTStoreSendButton extends Button {

    /**
     * Listeners run in the order added, and duplicates are kept, so adding one twice runs it twice
     * per click; remove drops one occurrence.
     */
    List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

    public DTStoreSendButton(Context context) {
        super(context);
        init(context);
    }

    public DTStoreSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DTStoreSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // This must call super, since this class's own setOnClickListener override always throws.
        super.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (View.OnClickListener listener : listeners) {
                    // Each listener receives the button itself as the clicked view.
                    listener.onClick(DTStoreSendButton.this);
                }
            }
        });
    }

    /**
     * is superseded by {@link #addOnClickListener(View.OnClickListener)}
     */
    @Override
    @Deprecated
    public void setOnClickListener(View.OnClickListener l) {
        throw new RuntimeException("This method is disabled for BQMMSendButton. Please use addOnClickListener instead.");
    }

    public void addOnClickListener(View.OnClickListener l) {
        listeners.add(l);
    }

    public void removeOnClickListener(View.OnClickListener l) {
        listeners.remove(l);
    }

}
