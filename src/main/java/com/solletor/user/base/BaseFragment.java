package com.solletor.user.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments. topContentView is the fragment's root: a vertical layout that
 * starts with a title bar; subclasses inflate their own layout into it (below the title) and
 * return it from onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected LinearLayout topContentView;

    private View titleLayout;
    private View noMessageView;
    /**
     * Content views hidden while the empty-state view is shown, with their visibility before.
     */
    private List<View> hiddenViews = new ArrayList<View>();
    private List<Integer> hiddenVisibility = new ArrayList<Integer>();

    @Override
    public void onAttach(Context context) {
        // Set first, because super.onAttach calls the subclasses' onAttach(Activity).
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topContentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);
        topContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout = topContentView.findViewById(R.id.base_fragment_title);
    }

    /**
     * The fragment's own title bar.
     */
    public View getTitleLayout() {
        return titleLayout;
    }

    /**
     * Shows the empty-state picture and text in place of this fragment's content. Only this
     * fragment's area changes, so tabs of the host activity stay usable.
     */
    public void showActivityNoMessageView(int stringRes, int imageRes) {
        if (noMessageView == null) {
            noMessageView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_message, topContentView, false);
            topContentView.addView(noMessageView);
        }
        if (noMessageView.getVisibility() != View.VISIBLE) {
            hiddenViews.clear();
            hiddenVisibility.clear();
            for (int i = 0; i < topContentView.getChildCount(); i++) {
                View child = topContentView.getChildAt(i);
                if (child != titleLayout && child != noMessageView) {
                    hiddenViews.add(child);
                    hiddenVisibility.add(child.getVisibility());
                    child.setVisibility(View.GONE);
                }
            }
        }
        ((TextView) noMessageView.findViewById(R.id.base_no_message_tv)).setText(stringRes);
        ((ImageView) noMessageView.findViewById(R.id.base_no_message_img)).setImageResource(imageRes);
        noMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the empty-state view and gives the content back its earlier visibility.
     */
    public void hideActivityNoMessageView() {
        if (noMessageView == null || noMessageView.getVisibility() != View.VISIBLE) {
            return;
        }
        noMessageView.setVisibility(View.GONE);
        for (int i = 0; i < hiddenViews.size(); i++) {
            hiddenViews.get(i).setVisibility(hiddenVisibility.get(i));
        }
        hiddenViews.clear();
        hiddenVisibility.clear();
    }
}
