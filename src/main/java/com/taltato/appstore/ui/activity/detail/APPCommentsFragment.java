/*
 * Shows an app's comments page: a rating summary, a form for writing a new comment, and a paged
 * list of existing comments. initView builds the header with the five score bars and the form,
 * attaches the adapter, creates the controller, and then requests page 1. The controller answers
 * through the callbacks: showComments fills the bars and the list, showError and the loading
 * methods pass work to the host activity, and onRefresh reloads after a comment is sent. The page
 * field holds the last page received. Both the footer's "more" click and the choice between
 * replacing and appending the list read it.
 */
package com.taltato.appstore.ui.activity.detail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.base.activity.BaseFragmentActivity;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.CommentEntity;
import com.taltato.appstore.model.entity.CommentsPageEntity;
import com.taltato.appstore.model.entity.PageEntity;
import com.taltato.appstore.ui.activity.user.account.LoginActivity;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.stickheaderviewpager.StickHeaderListFragment;
import com.taltato.utilforunity.DefaultConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用评论
 */
public class APPCommentsFragment extends StickHeaderListFragment implements DetailView.CommentsCallback,
        LoadingView.OnRetryListener {

    /**
     * Holds the bars for 5 down to 1 stars, in that order, so index i matches the star row whose
     * rating is 5 - i.
     */
    private List<ProgressBar> scoreBars = new ArrayList<>();
    /**
     * The single list the adapter shows. The first page replaces its contents and later pages
     * append to it.
     */
    private List<CommentEntity> comments = new ArrayList<>();
    private CommentsLvAdapter adapter;
    private EditText contentEdit;
    private SimpleRatingBar commentRatingBar;
    private AppDataController commentController;
    private TextView loadMoreView;
    /**
     * Last page info from the server. The footer's click listener reads it when clicked, so it
     * always uses the most recent page number.
     */
    PageEntity page;

    public static APPCommentsFragment newInstance() {
        APPCommentsFragment fragment = new APPCommentsFragment();
        return fragment;
    }

    @Override
    public void initView() {
        // The header is inflated by hand and added with addHeaderView, so it scrolls as the first
        // row of the list.
        View scoreView = LayoutInflater.from(DefaultConfig.context).inflate(R.layout.header_app_comments_lv, null);
        // These five stars only label the rows next to the score bars. Their ratings are fixed
        // from 5 down to 1.
        SimpleRatingBar star1 = (SimpleRatingBar) scoreView.findViewById(R.id.star1);
        star1.setRating(5);
        SimpleRatingBar star2 = (SimpleRatingBar) scoreView.findViewById(R.id.star2);
        star2.setRating(4);
        SimpleRatingBar star3 = (SimpleRatingBar) scoreView.findViewById(R.id.star3);
        star3.setRating(3);
        SimpleRatingBar star4 = (SimpleRatingBar) scoreView.findViewById(R.id.star4);
        star4.setRating(2);
        SimpleRatingBar star5 = (SimpleRatingBar) scoreView.findViewById(R.id.star5);
        star5.setRating(1);
        scoreBars.add((ProgressBar) scoreView.findViewById(R.id.pb5));
        scoreBars.add((ProgressBar) scoreView.findViewById(R.id.pb4));
        scoreBars.add((ProgressBar) scoreView.findViewById(R.id.pb3));
        scoreBars.add((ProgressBar) scoreView.findViewById(R.id.pb2));
        scoreBars.add((ProgressBar) scoreView.findViewById(R.id.pb1));

        commentRatingBar = (SimpleRatingBar) scoreView.findViewById(R.id.star_comment);
        // This bar is the user's own input: it is made editable and moves in whole stars, so its
        // rating is 0 to 5 and 0 means nothing was picked.
        commentRatingBar.setIndicator(false);
        commentRatingBar.setStepSize(1.0F);

        final TextView lengthLimit = (TextView) scoreView.findViewById(R.id.tv_length_limit);
        contentEdit = (EditText) scoreView.findViewById(R.id.edt_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only updates the counter text. For example, 37 typed characters show "37/200".
                int currentLength = s.toString().length();
                lengthLimit.setText(currentLength + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        scoreView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: login first, then a non-empty trimmed text, then a
                // non-zero rating.
                if (!CommonUtils.isLoggedIn(getActivity())) {
                    ActivityStack.startActivity(getActivity(), LoginActivity.class);
                    return;
                }
                String comment = contentEdit.getText().toString().trim();
                float commentRate = commentRatingBar.getRating();

                if (TextUtils.isEmpty(comment)) {
                    ((BaseFragmentActivity) getActivity()).showToast(getString(R.string.comment_is_empty));
                } else if (commentRate == 0) {
                    ((BaseFragmentActivity) getActivity()).showToast(getString(R.string.star_empty));
                } else {
                    String packageName = ((APPDetailActivity) getActivity()).getAppPackageName();
                    // A comment is refused when the package name is known and the app is not
                    // installed on the device. A null or empty package name lets the submit go
                    // ahead.
                    if (packageName != null && !TextUtils.isEmpty(packageName) && !AppUtils.isAppInstalled(DefaultConfig.context, packageName)) {
                        ((BaseFragmentActivity) getActivity()).showToast(getString(R.string.instant_comments_publish));
                    } else {
                        // The comment is sent for the activity's aId. commentController is
                        // assigned later in initView, but clicks can only happen after that.
                        commentController.submitComment(((APPDetailActivity) getActivity()).getAId(),
                                commentRate, comment);
                    }
                }
            }
        });
        // The header is added before setAdapter. On older ListView versions this order is
        // required. Passing false keeps the header from being selectable.
        adapter = new CommentsLvAdapter(getActivity());
        ((ListView) getListView()).addHeaderView(scoreView, null, false);
        ((ListView) getListView()).setAdapter(adapter);
        ((ListView) getListView()).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The controller must exist before loadComments runs on the next line, because
        // loadComments calls it directly.
        commentController = new AppDataController(this, getActivity());

        loadComments(1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRetry() {

    }

    /**
     * Asks for one page of comments for the activity's app. The result comes back through
     * showComments, or showError on failure.
     */
    private void loadComments(int page) {
        commentController.getComments(((APPDetailActivity) getActivity()).getAId(), page);
    }

    @Override
    public void showComments(CommentsPageEntity result) {

        page = result.getPage();
        // Without page info the response is ignored entirely: no bars, list or footer change.
        if (page == null) return;

        List<CommentEntity> list = result.getLists();

        // The score summary is refreshed only for a first load, not for a "more" page.
        if (!page.isLoadMore()) {
            List<Map<String, Object>> scoreCountList = result.getScoreCount();
            if (scoreCountList != null && !scoreCountList.isEmpty()) {
                // Expects at least five count entries, in the same 5-to-1 order as scoreBars. Each
                // bar's maximum is the total count, so 30 five-star votes out of 120 fill a
                // quarter of the first bar.
                for (int i = 0; i < 5; i++) {
                    ProgressBar pb = scoreBars.get(i);
                    pb.setMax(result.getTotalCount());
                    pb.setProgress((Integer) scoreCountList.get(i).get("count"));
                }
            }
        }

        // An empty or missing page leaves the comments shown so far untouched.
        if (list != null && !list.isEmpty()) {
            if (!page.isLoadMore()) {
                comments.clear();
                comments.addAll(list);
            } else {
                comments.addAll(list);
            }
            adapter.refresh(comments);
        }

        // The footer is built once and reused. It is added only when the list has no footer yet,
        // so repeated pages don't stack copies, and it is removed once there is no next page.
        if (page.haveNext()) {
            if (loadMoreView == null) {
                loadMoreView = new TextView(getActivity());
                loadMoreView.setTextColor(getResources().getColor(R.color.blue));
                loadMoreView.setBackgroundColor(getResources().getColor(R.color.white));
                loadMoreView.setText(R.string.more_comments);
                int padding = DensityUtil.dip2px(getActivity(), 10);
                loadMoreView.setPadding(padding, padding, padding, padding);
                loadMoreView.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadMoreView.setLayoutParams(params);
                loadMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests the page after the one last received. If page 2 was shown, this
                        // loads page 3, which then appends.
                        loadComments(page.getCurrent() + 1);
                    }
                });
            }
            if (((ListView) getListView()).getFooterViewsCount() == 0) {
                ((ListView) getListView()).addFooterView(loadMoreView, null, false);
            }
        } else {
            ((ListView) getListView()).removeFooterView(loadMoreView);
        }
    }

    @Override
    public void showError(ResponseException exception) {
        ((BaseFragmentActivity) getActivity()).showToast(exception.getMessage(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1, so the list replaces its contents, then resets the form text and
        // the rating to 0.
        loadComments(1);
        contentEdit.setText("");
        commentRatingBar.setRating(0);
        ((BaseFragmentActivity) getActivity()).showToast(getString(R.string.comment_publish));
    }

    @Override
    public void showLoading() {
        ((BaseFragmentActivity) getActivity()).showLoading();
    }

    @Override
    public void hideLoading() {
        ((BaseFragmentActivity) getActivity()).hideLoading();
    }
}
