/*
 * Groups the widgets of one list row so item classes can carry them with their data. Holders are
 * created only through the nested Builder, whose setters write straight into a single holder and
 * whose build hands that same object out. Any view never set stays null, so code reading a getter
 * must allow for null.
 */
package com.taltato.appstore.model.item;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    /**
     * Private so that only Builder creates holders; being nested, it can still write the private
     * fields directly.
     */
    private ViewHolder() {
    }

    private TextView titleText;
    private TextView sizeText;
    private ProgressBar progressBar;
    private Button actionButton;
    private TextView statusText;
    private ProgressBar secondProgressBar;
    private RelativeLayout progressLayout;
    private RelativeLayout buttonLayout;

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getSizeText() {
        return sizeText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public ProgressBar getSecondProgressBar() {
        return secondProgressBar;
    }

    public RelativeLayout getProgressLayout() {
        return progressLayout;
    }

    public RelativeLayout getButtonLayout() {
        return buttonLayout;
    }

    public static class Builder {
        /**
         * Created with the Builder, and build returns this same object rather than a copy, so a
         * setter called after build still changes the holder already handed out, and two build
         * calls return one instance.
         */
        private ViewHolder holder = new ViewHolder();

        public Builder() {

        }

        public Builder setTitleText(TextView titleText) {
            // A null argument is ignored instead of clearing the field, so no setter can unset a
            // view set earlier; every setter below follows the same rule.
            if (titleText != null) {
                holder.titleText = titleText;
            }
            return this;

        }

        public Builder setSizeText(TextView sizeText) {
            if (sizeText != null) {
                holder.sizeText = sizeText;
            }
            return this;
        }

        public Builder setProgressBar(ProgressBar progressBar) {
            if (progressBar != null) {
                holder.progressBar = progressBar;
            }
            return this;
        }

        public Builder setActionButton(Button actionButton) {
            if (actionButton != null) {
                holder.actionButton = actionButton;
            }
            return this;
        }

        public Builder setSecondProgressBar(ProgressBar progressBar) {
            if (progressBar != null) {
                holder.secondProgressBar = progressBar;
            }
            return this;
        }

        public Builder setProgressLayout(RelativeLayout layout) {
            if (layout != null) {
                holder.progressLayout = layout;
            }
            return this;
        }

        public Builder setButtonLayout(RelativeLayout layout) {
            if (layout != null) {
                holder.buttonLayout = layout;
            }
            return this;
        }

        /**
         * Nothing checks that any view was set; a holder built with no setter calls has every
         * getter return null.
         */
        public ViewHolder build() {
            return holder;
        }
    }
}
