/*
 * Shows the categories read from the database as a grid of thumbnails and sends taps and menu
 * actions on to other screens and dialogs. onCreateView loads the categories into items and gives
 * that same list to a ThumbnailAdapter, which calls onItemClick with a position in it. A tap opens
 * PhraseFragment when the edition string is "pro" or the category's access flag is "1", and shows
 * a buy-pro dialog otherwise. The number of grid columns follows the orientation and is set in
 * onResume and again on each configuration change. Each switch to another screen replaces the
 * content frame and is added to the back stack.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.OnItemClickListener;
import com.galdelin.apps.learn.adapter.ThumbnailAdapter;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.CategoryItem;
import com.galdelin.apps.learn.data.AppSettings;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import timber.log.Timber;

public class CategoryFragment extends BaseFragment implements OnItemClickListener {
    /**
     * Adapter positions index straight into this list, so it must stay the same list the
     * ThumbnailAdapter was given.
     */
    private List<CategoryItem> items;
    /**
     * Set in onCreateView; updateGridColumns uses it, so that method can only run once the view
     * exists.
     */
    private RecyclerView recyclerView;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * Each open method replaces whatever R.id.content_frame holds and adds the transaction to the
     * back stack, so Back returns to this grid.
     */
    private void openFavouriteFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FavouriteFragment.newInstance()).addToBackStack(null).commit();
    }

    private void openFlashcardFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FlashcardFragment.newInstance()).addToBackStack(null).commit();
    }

    /**
     * The phrase screen gets this category's id, title and tips text as its arguments.
     */
    private void openPhraseFragment(CategoryItem item) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, PhraseFragment.newInstance(item.getCategoryId(), item.getTitle(), item.getTips())).addToBackStack(null).commit();
    }

    private void openSearchFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SearchFragment.newInstance()).addToBackStack(null).commit();
    }

    /**
     * Portrait gives 3 columns and landscape gives 5. Any other orientation value, such as
     * undefined, keeps the current layout manager. A new GridLayoutManager is built on each call,
     * even when the count does not change.
     */
    private void updateGridColumns(int orient) {
        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        } else if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 5));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        CategoryItem categoryItem = this.items.get(position);
        Timber.d("position: " + position + " | " + this.items.get(position).getTitle());

        // The pro edition opens any tapped category. Other editions open only categories whose
        // access flag equals "1", ignoring case, and offer the upgrade for the rest.
        if (getString(R.string.app_edition).equalsIgnoreCase("pro")) {
            openPhraseFragment(categoryItem);
        } else {
            if (categoryItem.getAccessFlag().equalsIgnoreCase("1")) {
                openPhraseFragment(categoryItem);
            } else {
                createBuyProDialog(getActivity(), getString(R.string.promote_proversion)).show();
            }
        }
    }

    /**
     * Builds the upsell dialog but does not show it; the caller does that. Yes opens the market
     * page for this package name with "pro" added, so a package "a.b" opens "a.bpro".
     */
    public MaterialDialog createBuyProDialog(Context context, String content) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.dialog_buy_proversion)
                .customView(R.layout.dialog_notice, true)
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppSettings.openMarket(getActivity(), getActivity().getPackageName() + "pro");
                    }
                }).build();

        // The text goes into the custom layout's TextView because customView takes the place of
        // the plain content area. That view exists only after build().
        TextView textView = (TextView) dialog.findViewById(R.id.textview);
        textView.setText(content);

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach this fragment here, so the column count is worked out again
        // from the new orientation.
        updateGridColumns(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The ids in this menu are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("- [CategoryFragment]onCreateView -");
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setItemAnimator(new SlideInUpAnimator());

        // The constructor takes top, right, bottom, left, and the values are raw pixels. Here all
        // four are 30.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(30, 30, 30, 30);
        recyclerView.addItemDecoration(spacingItemDecoration);
        this.recyclerView.setHasFixedSize(true);
        // Categories are read again each time the view is created, and the adapter below is built
        // on that same list.
        this.items = this.database.getCategories();

        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getContext(), this.items, R.layout.item_category_gridview);
        thumbnailAdapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(thumbnailAdapter);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to use up the event. Any other id goes on to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            openSearchFragment();
            return true;
        }

        if (id == R.id.action_flashcard) {
            openFlashcardFragment();
            return true;
        }

        if (id == R.id.action_favorite) {
            openFavouriteFragment();
            return true;
        }

        if (id == R.id.action_about) {
            showAboutDialog(getActivity());
            return true;
        }

        if (id == R.id.action_tips) {
            showTipsDialog(getActivity());
            return true;
        }

        if (id == R.id.action_our_apps) {
            AppSettings.openDeveloperPage(getActivity(), getString(R.string.market_developer_name));
            return true;
        }

        if (id == R.id.action_share_app) {
            AppSettings.shareApp(getActivity());
            return true;
        }

        if (id == R.id.action_rate_app) {
            AppSettings.openMarket(getActivity(), getActivity().getPackageName());
            return true;
        }

        if (id == R.id.action_our_support) {
            String market = getString(R.string.app_market);
            // Upper-cases the first character and lower-cases the rest, so "gOOGLE" becomes
            // "Google". The string needs at least one character for substring(0, 1).
            market = market.substring(0, 1).toUpperCase() + market.substring(1).toLowerCase();

            // The subject is filled from the format string with the app name, app version and
            // market name. The body starts with a run of newlines before a signature that carries
            // the device model.
            AppSettings.sendEmail(getActivity(), getString(R.string.email_support), String.format(getString(R.string.email_subject), getResources().getString(R.string.app_name), AppSettings.getAppVersion(getActivity()), market), "\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + String.format(getString(R.string.email_signature), android.os.Build.MODEL));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen passes false and no title, where the favourite and flashcard screens pass
        // true and their own title.
        updateTitle(false, null);
        // Orientation may have changed while another screen was on top, so the columns are set
        // again on return.
        updateGridColumns(this.getResources().getConfiguration().orientation);
    }


    /**
     * The about and tips dialogs differ only in their title and the asset they load. Each one
     * loads a bundled HTML file into the custom view's WebView and shows it at once.
     */
    public void showAboutDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_about)                   // title
                .cancelable(true)
                .customView(R.layout.dialog_webview, true)      // dialog content = WebView
                .build();                                       // build

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        // Passing a null encoding means the data is not base64, so the HTML string is read as it
        // is, with the charset given in the MIME type.
        webView.loadData(AppSettings.readAsset(getActivity(), "about.html"), "text/html; charset=UTF-8", null);
        // A transparent WebView lets the dialog's own background show through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        dialog.show();
    }

    public void showTipsDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_tips)                    // title
                .cancelable(true)
                .customView(R.layout.dialog_webview, true)      // dialog content = WebView
                .build();                                       // build

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.loadData(AppSettings.readAsset(getActivity(), "tips.html"), "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        dialog.show();
    }

    /**
     * Gives every grid cell the same fixed offsets on each side. Neighbouring cells are therefore
     * spaced by two offsets, for example 30 + 30 = 60 pixels between columns.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int bottom;
        private int left;
        private int right;
        private int top;

        public SpacingItemDecoration(int top, int right, int bottom, int left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = this.left;
            outRect.right = this.right;
            outRect.bottom = this.bottom;
            outRect.top = this.top;
        }
    }
}
