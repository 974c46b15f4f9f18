// Stand-in for the MBridge SDK's click listener base, which no registry here serves: onClick
// hands the view on to onNoDoubleClick.
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a_2 implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onNoDoubleClick(view);
    }

    protected abstract void onNoDoubleClick(View view);
}
