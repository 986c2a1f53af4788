/*
 * Drives the edit mode of a title list page that shows either installed apps or downloads. It owns
 * the title bar's buttons, the bottom action bar and each entity's delete flag. Clicks arrive
 * through onButtonClick and onItemClick, change the flags on the shared entities list, then
 * repaint through the title callback. Selection counts are rebuilt on demand into the reused
 * selectedEntities list. Confirming the bottom action either removes the flagged downloads from
 * the list or posts them for uninstall, chosen by the page title.
 */
package com.taltato.appstore.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.SimpleDialogHelper;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.TitleListView;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.ui.activity.manager.DownloadManagerActivity;
import com.taltato.appstore.ui.activity.manager.InstalledAppActivity;
import com.taltato.appstore.ui.view.TitleRelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class AppManageController extends BaseController implements TitleRelativeLayout.OnButtonClickListener {
    /**
     * Supplies the title resource and receives every repaint, selection and refresh request.
     */
    TitleListView.TitleCallback callback;

    /**
     * allSelected picks the select-all label. hasSelection gates the bottom dialog and is also
     * written by updateBottomColor, so it follows the last colour applied.
     */
    private boolean allSelected = false;
    private boolean editing = false;
    private boolean hasSelection = false;
    private TitleRelativeLayout titleLayout;
    /**
     * Shared with the callback. Entities are flagged in place, and deleted downloads are removed
     * from this list directly.
     */
    private List<BaseTitleEntity> entities;
    private int normalTextColor;
    private int selectedTextColor;
    private View contentView;

    /**
     * Holds the shown confirmation dialog so both button listeners can dismiss it. It is assigned
     * only when the dialog is actually shown.
     */
    private AlertDialog dialog;

    /**
     * Scratch list reused by several methods. getSelectedEntities appends to it, so callers clear
     * it first.
     */
    private LinkedList<BaseTitleEntity> selectedEntities = new LinkedList<BaseTitleEntity>();

    public AppManageController(Context context, TitleListView.TitleCallback callback, TitleRelativeLayout bar, View contentView) {
        super(context);
        this.titleLayout = bar;
        this.callback = callback;

        this.contentView = contentView;
        titleLayout.setClickLisenter(this);
        // Runs before setEntities, so with the list still null the edit button starts hidden.
        initTitleBar();
    }


    /**
     * Returns the bar to browse mode and resets all three flags. It leaves the entities' own flags
     * untouched; toggleEditMode clears those.
     */
    private void initTitleBar() {
        normalTextColor = context.getResources().getColor(R.color.lightgrayColor);
        selectedTextColor = context.getResources().getColor(R.color.blue);
        editing = false;
        allSelected = false;
        hasSelection = false;

        // The edit button appears only when there is something to edit. A missing or empty list
        // hides it.
        if (entities != null && entities.size() > 0) {
            titleLayout.rightButton.setVisibility(View.VISIBLE);
        } else {
            titleLayout.rightButton.setVisibility(View.GONE);
            // event 23: edit mode state
            EventMessage.post(23, false);
        }
        titleLayout.rightButton.setText("");
        titleLayout.rightButton.setBackgroundResource(R.drawable.icon_edit);
        titleLayout.hideBottom();
        titleLayout.setBottomTextColor(normalTextColor);
        if (contentView != null) {
            contentView.setPadding(0, 0, 0, 0);
        }
        titleLayout.back.setVisibility(View.VISIBLE);
        titleLayout.all.setVisibility(View.GONE);
        titleLayout.titleTextView.setText(context.getString(callback
                .getTitleResId()));
        titleLayout.all.setText(context.getString(R.string.film_all_film));
        titleLayout.all.setTextSize(16);
    }

    /**
     * Flips select-all and applies the new value to every entity. updateBottomColor(allSelected)
     * also sets hasSelection, so selecting all enables the bottom action and clearing all disables
     * it.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        if (entities != null) {
            for (BaseTitleEntity entity : entities) {
                entity.setDelete(allSelected);
            }
        }
        updateSelectAllText(allSelected);
        updateBottomColor(allSelected);
        updateBottomText();
        callback.showTitles(entities);
    }


    /**
     * Every mode change clears each delete flag first, so a selection never survives entering or
     * leaving edit mode. setDeleteIng mirrors the new mode on every entity.
     */
    private void toggleEditMode() {
        editing = !editing;
        if (entities != null) {
            for (BaseTitleEntity entity : entities) {
                entity.setDelete(false);
                entity.setDeleteIng(editing);
            }
        }
        // While editing, the content gets bottom padding of this dimension. initTitleBar sets it
        // back to zero on exit.
        int paddingBottom = (int) context.getResources().getDimension(R.dimen.bottom_dimen);
        if (editing) {
            titleLayout.back.setVisibility(View.GONE);
            titleLayout.all.setVisibility(View.VISIBLE);
            titleLayout.rightButton.setBackground(null);
            titleLayout.rightButton.setText(R.string.cancel);
            String bottomText = "";
            // The action label depends on the hosting activity. Any other host leaves the bottom
            // text empty.
            if (context instanceof InstalledAppActivity) {
                bottomText = context.getString(R.string.uninstall);
            } else if (context instanceof DownloadManagerActivity) {
                bottomText = context.getString(R.string.delete);
            }
            titleLayout.setBottomText(bottomText);
            titleLayout.showBottom();
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, paddingBottom);
            }
            EventMessage.post(23, true);
        } else {
            // initTitleBar may already have posted event 23 as false for an empty list, so false
            // can be posted twice.
            initTitleBar();
            EventMessage.post(23, false);
        }
        callback.showTitles(entities);
    }


    /**
     * Clears first because getSelectedEntities appends. The flagged entities are removed from the
     * shared list and passed with the remainder to showTitlePages. They are cleared right after,
     * so the callback must use the selection within that call.
     */
    private void deleteSelected() {
        selectedEntities.clear();
        entities.removeAll(getSelectedEntities());
        callback.showTitlePages(entities,selectedEntities);
        selectedEntities.clear();
        updateBottomText();
        updateBottomColor(false);
    }

    /**
     * Appends every flagged entity to selectedEntities and returns that same list object. Entries
     * left from earlier stay in it. A null entities list yields a fresh empty list instead.
     */
    public List getSelectedEntities() {
        if (entities == null) {
            return new LinkedList<BaseTitleEntity>();
        }
        for (BaseTitleEntity entity : entities) {
            if (entity.isDelete()) {
                selectedEntities.add(entity);
            }
        }
        return selectedEntities;
    }


    /**
     * In edit mode a click toggles that row's flag and recounts. Otherwise it only reports the
     * position as the selected index. The position must be valid for entities.
     */
    public void onItemClick(int position) {
        BaseTitleEntity entity = entities.get(position);
        CommonLog.info("title", "条目点击--》判断是否是在下载状态" + editing);

        if (editing) {
            selectedEntities.clear();
            allSelected = true;
            hasSelection = false;

            if (entity.isDelete()) {
                entity.setDelete(false);
            } else {
                entity.setDelete(true);
            }

            // Both flags are recomputed from scratch. For example, with three rows and two
            // flagged, clicking the third flags all three, so allSelected and hasSelection both
            // become true and the label switches to cancel-all.
            for (BaseTitleEntity el : entities) {
                if (!el.isDelete()) {
                    allSelected = false;
                }
                if (el.isDelete()) {
                    hasSelection = true;
                }
            }

            updateBottomColor(hasSelection);
            updateSelectAllText(allSelected);
            updateBottomText();
            callback.showTitles(entities);
        } else {
            callback.setSelectedIndex(position);
        }
    }

    /**
     * update select all text by state
     *
     * @param allSelected
     */
    private void updateSelectAllText(boolean allSelected) {
        titleLayout.all.setTextSize(16);
        if (allSelected) {
            titleLayout.all.setText(context
                    .getString(R.string.cancel_all_film));
        } else {
            titleLayout.all.setText(context.getString(R.string.film_all_film));
        }
    }

    public void updateDeleteState() {
        CommonLog.error("deletelist size" + getSelectedEntities().size());
        if (getSelectedEntities().size() <= 0) {
            hasSelection = false;
        } else {
            hasSelection = true;
        }
        updateBottomColor(hasSelection);
        updateBottomText();
    }

    /**
     * Counts flagged entities into the scratch list and clears it again, so selectedEntities is
     * left empty. The label changes only in edit mode. On the installed page, two flagged rows
     * give the uninstall string followed by (2); none flagged gives the bare string.
     */
    public void updateBottomText() {
        if (entities != null) {
            selectedEntities.clear();
            CommonLog.error(entities.size() + " infos size");
            for (BaseTitleEntity entity : entities) {
                if (entity.isDelete()) {
                    selectedEntities.add(entity);
                }
            }
            CommonLog.error(selectedEntities.size() + " infos size delete size");

            String bottomText = "";
            if (context instanceof InstalledAppActivity) {
                bottomText = context.getString(R.string.uninstall);
            } else if (context instanceof DownloadManagerActivity) {
                bottomText = context.getString(R.string.delete);
            }
            if (editing) {
                if (selectedEntities.size() > 0) {
                    titleLayout.setBottomText(bottomText + "(" + selectedEntities.size() + ")");
                } else {
                    titleLayout.setBottomText(bottomText);
                }
            }
            selectedEntities.clear();
        }
    }

    /**
     * Besides the colour, this records the selection state that onButtonClick checks before
     * showing the dialog.
     */
    private void updateBottomColor(boolean selected) {
        hasSelection = selected;
        if (selected) {
            titleLayout.setBottomTextColor(selectedTextColor);
        } else {
            titleLayout.setBottomTextColor(normalTextColor);
        }
    }

    /**
     * Replacing the list resets the bar to browse mode but keeps the entities' existing flags.
     */
    public void setEntities(List<BaseTitleEntity> entities) {
        this.entities = entities;
        initTitleBar();
    }

    @Override
    public void onResume() {

    }


    public void onEditClick() {
        toggleEditMode();
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onButtonClick(int buttonType) {
        if (buttonType == titleLayout.LEFT_BUTTON_ALL) {
            toggleSelectAll();
        } else if (buttonType == titleLayout.RIGHT_BUTTON) {
            toggleEditMode();
        } else if (buttonType == titleLayout.BOTTOM_BUTTON) {
            // The dialog is built on every bottom click but shown only when something is selected.
            // Otherwise the click has no visible effect.
            String message = "";
            String tip = "";
            // The dialog wording follows the page's title. Any other title leaves both strings
            // empty.
            switch (callback.getTitleResId()) {
                case R.string.download_manager:
                    message = context.getString(R.string.sure_to_delete);
                    tip = context.getString(R.string.delete);
                    break;
                case R.string.installed_app:
                    message = context.getString(R.string.sure_to_uninstall);
                    tip = context.getString(R.string.uninstall);
                    break;
            }
            AlertDialog.Builder builder = SimpleDialogHelper.createDeleteDialogBuilder(context, tip, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title is read again when the dialog is confirmed, not when it was
                            // built.
                            switch (callback.getTitleResId()) {
                                case R.string.download_manager:
                                    deleteSelected();
                                    break;
                                case R.string.installed_app:
                                    uninstallSelected();
                                    break;
                            }
                            // Once the list is empty, the bar returns to browse mode and the edit
                            // button is hidden.
                            if (entities.size() == 0) {
                                initTitleBar();
                            }
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            if (hasSelection) {
                dialog = builder.show();
            }
        }else if (buttonType == titleLayout.LEFT_BUTTON_BACK){
            callback.refresh();
        }
    }

    /**
     * Unlike deleteSelected, this leaves the entities and their flags in the list.
     */
    private void uninstallSelected() {
        // event 17: uninstall the selected apps. Cleared first because getSelectedEntities appends.
        selectedEntities.clear();
        EventMessage.post(17, getSelectedEntities());
    }

}
