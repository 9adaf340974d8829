/*
 * Activity that shows the layout named by its intent extra, with no title. For the chat tip layout
 * it also attaches a pre-draw listener that is given the icon container, its image view and the
 * image URL extra.
 */
package com.welmevel.assistant.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welmevel.assistant.R;

public class DialogActivity extends IntentActivity4Login {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        // Must come after super.onCreate, which has already set the content view, because
        // setupContentLayout looks up views inside it.
        setupContentLayout(getLayoutResId());
    }

    /**
     * imgUrl may be null.
     */
    public static Intent createIntent(Context context, int layoutResId, String imgUrl) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_LAYOUT_RES, layoutResId);
        intent.putExtra("imgUrl", imgUrl);
        return intent;
    }

    private void setupContentLayout(int layoutResId) {
        if (R.layout.chat_tip_activity_layout == layoutResId) {
            View layout = findViewById(R.id.icon);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image_content);

            // This line is reached only when the layout extra matched, so the extras exist; a
            // missing imgUrl yields null.
            String imgUrl = getIntent().getExtras().getString("imgUrl", null);
            layout.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, layout,
                    imgUrl, imageView));
        }
    }
}
