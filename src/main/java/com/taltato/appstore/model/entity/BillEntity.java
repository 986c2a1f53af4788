/*
 * Represents one bill or trade record with string fields and an int time. It offers equals,
 * hashCode and toString over all eight fields, plus two display helpers. formatTime and getMonth
 * both widen time to long and scale it to milliseconds before passing it to DateUtil. formatTime
 * needs a Context for the weekday text and joins it to the month-day text with a newline; getMonth
 * needs no Context.
 */
package com.taltato.appstore.model.entity;

import android.content.Context;

import com.taltato.appstore.common.util.DateUtil;

public class BillEntity {
    private String coin;
    private String icon;
    private String orderType;
    private String payChannel;
    /**
     * An int, so it holds at most Integer.MAX_VALUE seconds; the helpers widen it to long before
     * scaling.
     */
    private int time;
    private String tradeName;
    private String tradeNo;
    private String tradeType;

    protected boolean canEqual(Object other) {
        return other instanceof BillEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BillEntity)) {
            return false;
        }
        BillEntity other = (BillEntity) o;
        // Asks the other object, so a subclass overriding canEqual can refuse the comparison.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$tradeNo = getTradeNo();
        String other$tradeNo = other.getTradeNo();
        if (this$tradeNo != null ? !this$tradeNo.equals(other$tradeNo) : other$tradeNo != null) {
            return false;
        }
        String this$tradeName = getTradeName();
        String other$tradeName = other.getTradeName();
        if (this$tradeName != null ? !this$tradeName.equals(other$tradeName) : other$tradeName != null) {
            return false;
        }
        String this$coin = getCoin();
        String other$coin = other.getCoin();
        if (this$coin != null ? !this$coin.equals(other$coin) : other$coin != null) {
            return false;
        }
        String this$tradeType = getTradeType();
        String other$tradeType = other.getTradeType();
        if (this$tradeType != null ? !this$tradeType.equals(other$tradeType) : other$tradeType != null) {
            return false;
        }
        String this$payChannel = getPayChannel();
        String other$payChannel = other.getPayChannel();
        if (this$payChannel != null ? !this$payChannel.equals(other$payChannel) : other$payChannel != null) {
            return false;
        }
        String this$orderType = getOrderType();
        String other$orderType = other.getOrderType();
        if (this$orderType != null ? !this$orderType.equals(other$orderType) : other$orderType != null) {
            return false;
        }
        if (getTime() != other.getTime()) {
            return false;
        }
        String this$icon = getIcon();
        String other$icon = other.getIcon();
        if (this$icon == null) {
            if (other$icon == null) {
                return true;
            }
        } else if (this$icon.equals(other$icon)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        String $tradeNo = getTradeNo();
        // i holds 1 * 59 before result becomes the tradeNo hash, so the next line computes (59 +
        // h(tradeNo)) * 59 + h(tradeName). With both null, that gives 6061.
        int i = result * 59;
        if ($tradeNo == null) {
            result = 43;
        } else {
            result = $tradeNo.hashCode();
        }
        String $tradeName = getTradeName();
        result = ((i + result) * 59) + ($tradeName == null ? 43 : $tradeName.hashCode());
        String $coin = getCoin();
        result = (result * 59) + ($coin == null ? 43 : $coin.hashCode());
        String $tradeType = getTradeType();
        result = (result * 59) + ($tradeType == null ? 43 : $tradeType.hashCode());
        String $payChannel = getPayChannel();
        result = (result * 59) + ($payChannel == null ? 43 : $payChannel.hashCode());
        String $orderType = getOrderType();
        // Folds in orderType, then adds the raw int time unchanged in the same expression.
        result = (((result * 59) + ($orderType == null ? 43 : $orderType.hashCode())) * 59) + getTime();
        String $icon = getIcon();
        return (result * 59) + ($icon == null ? 43 : $icon.hashCode());
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return "BillEntity(tradeNo=" + getTradeNo() + ", tradeName=" + getTradeName() + ", coin=" + getCoin() + ", tradeType=" + getTradeType() + ", payChannel=" + getPayChannel() + ", orderType=" + getOrderType() + ", time=" + getTime() + ", icon=" + getIcon() + ")";
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public String getTradeName() {
        return this.tradeName;
    }

    public String getCoin() {
        return this.coin;
    }

    public String getTradeType() {
        return this.tradeType;
    }

    public String getPayChannel() {
        return this.payChannel;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public int getTime() {
        return this.time;
    }

    public String getIcon() {
        return this.icon;
    }

    // time is stored in seconds; the date helpers take milliseconds
    public String formatTime(Context context) {
        // The cast comes before the multiply: 1700000000 * 1000 would overflow in int arithmetic,
        // but as a long it gives 1700000000000.
        return DateUtil.getWeekday(context, ((long) this.time) * 1000) + "\n" + DateUtil.formatMonthDay(((long) this.time) * 1000);
    }

    /**
     * Unlike formatTime, it needs no Context.
     */
    public String getMonth() {
        // Same seconds-to-milliseconds conversion as formatTime, with 月 appended after whatever
        // getMonth returns.
        return DateUtil.getMonth(((long) this.time) * 1000) + "月";
    }
}
