package base;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.welmevel.assistant.R;

/**
 * Base page of the other version: keeps the host activity, set in onAttach before onCreate, and
 * finds the views of the page's title bar.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onAttach runs.
     */
    protected Activity activity;
    protected Toolbar toolbar;
    protected TextView titleText;
    protected ImageButton backButton;
    protected ImageButton rightButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Finds the title bar's toolbar, title, back and right buttons inside the page's view.
     */
    protected void initTitleBar(View view) {
        // A field is null if the view has no child with that id. Call this once the page's view
        // exists, as from onViewCreated.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleText = (TextView) view.findViewById(R.id.title_text);
        backButton = (ImageButton) view.findViewById(R.id.back_button);
        rightButton = (ImageButton) view.findViewById(R.id.right_button);
    }
}
