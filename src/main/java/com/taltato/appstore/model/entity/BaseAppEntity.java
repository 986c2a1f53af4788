/*
 * Carries one app listing as string fields plus a download state that starts at
 * DownloadState.NONE, with equals, hashCode and toString over every field. The snapshot is stored
 * as one "|"-separated string but is exposed only through getSnapshot, which splits it into a new
 * list on each call. equals, hashCode and toString all read the snapshot through that getter, so
 * two objects compare by the split list rather than by the raw text. canEqual lets a subclass that
 * overrides it refuse equality with a plain BaseAppEntity. The public constants are key names and
 * values that nothing in this class reads.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.model.download.DownloadState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseAppEntity implements Serializable {
    /**
     * Request keys and flag values declared for callers; no method in this class uses them.
     */
    public static final String APPID_KEY = "appid";
    /**
     * The choice flag is kept as the strings "1" and "0", not as a boolean.
     */
    public static final String APP_IS_CHOICE = "1";
    public static final String APP_NOT_CHOICE = "0";
    public static final String DEVELOPERID_KEY = "appids";
    public static final String KW = "kw";
    public static final String LIMIT_KEY = "limit";
    public static final String LOGINKEY_KEY = "loginKey";
    public static final String PACKAGES_KEY = "packages";
    public static final String PAGE_KEY = "page";
    /**
     * Sort-type values, also unused within this class.
     */
    public static final String SORT_TYPE_HOT = "hot";
    public static final String SORT_TYPE_NEW = "new";
    public static final String SORT_TYPE_ORDERS = "orders";
    public static final String SORT_TYPE_PRICE = "price";
    public static final String SORT_TYPE_STAR = "star";
    /**
     * Every data field is a String, including numeric-looking ones such as price, star and
     * versionCode, so equals compares text: "1.0" and "1" differ.
     */
    private String aId;
    private String assess;
    private String cId;
    private String catename;
    private String des;
    private String developer;
    private String download;
    private String downloadPath;
    private String fileSize;
    private String icon;
    private String ispay;
    private String log;
    private String name;
    private String orders;
    private String packages;
    private String price;
    /**
     * Raw "|"-separated text, readable only through getSnapshot.
     */
    private String snapshot;
    private String star;
    private String style;
    private String time;
    private String version;
    private String versionCode;
    private String vrIcon;
    /**
     * Starts at NONE on every new object, so it is non-null unless setState(null) is called;
     * equals and hashCode both include it.
     */
    private DownloadState state = DownloadState.NONE;

    /**
     * equals calls this on the other object, so a subclass that overrides it to demand its own
     * type keeps equality symmetric with the base class.
     */
    protected boolean canEqual(Object other) {
        return other instanceof BaseAppEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseAppEntity)) {
            return false;
        }
        BaseAppEntity other = (BaseAppEntity) o;
        // The check runs on the other object, so a subclass's canEqual can veto the comparison
        // from either side.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$aId = getaId();
        String other$aId = other.getaId();
        if (this$aId != null ? !this$aId.equals(other$aId) : other$aId != null) {
            return false;
        }
        String this$price = getPrice();
        String other$price = other.getPrice();
        if (this$price != null ? !this$price.equals(other$price) : other$price != null) {
            return false;
        }
        String this$log = getLog();
        String other$log = other.getLog();
        if (this$log != null ? !this$log.equals(other$log) : other$log != null) {
            return false;
        }
        String this$name = getName();
        String other$name = other.getName();
        if (this$name != null ? !this$name.equals(other$name) : other$name != null) {
            return false;
        }
        String this$style = getStyle();
        String other$style = other.getStyle();
        if (this$style != null ? !this$style.equals(other$style) : other$style != null) {
            return false;
        }
        String this$cId = getcId();
        String other$cId = other.getcId();
        if (this$cId != null ? !this$cId.equals(other$cId) : other$cId != null) {
            return false;
        }
        String this$developer = getDeveloper();
        String other$developer = other.getDeveloper();
        if (this$developer != null ? !this$developer.equals(other$developer) : other$developer != null) {
            return false;
        }
        String this$download = getDownload();
        String other$download = other.getDownload();
        if (this$download != null ? !this$download.equals(other$download) : other$download != null) {
            return false;
        }
        String this$orders = getOrders();
        String other$orders = other.getOrders();
        if (this$orders != null ? !this$orders.equals(other$orders) : other$orders != null) {
            return false;
        }
        String this$star = getStar();
        String other$star = other.getStar();
        if (this$star != null ? !this$star.equals(other$star) : other$star != null) {
            return false;
        }
        String this$icon = getIcon();
        String other$icon = other.getIcon();
        if (this$icon != null ? !this$icon.equals(other$icon) : other$icon != null) {
            return false;
        }
        // Compared as the split lists from getSnapshot, null where snapshot is unset. "a|b" and
        // "a|b||" compare equal because trailing empty parts are dropped.
        List<String> this$snapshot = getSnapshot();
        List<String> other$snapshot = other.getSnapshot();
        if (this$snapshot != null ? !this$snapshot.equals(other$snapshot) : other$snapshot != null) {
            return false;
        }
        String this$packages = getPackages();
        String other$packages = other.getPackages();
        if (this$packages != null ? !this$packages.equals(other$packages) : other$packages != null) {
            return false;
        }
        String this$fileSize = getFileSize();
        String other$fileSize = other.getFileSize();
        if (this$fileSize != null ? !this$fileSize.equals(other$fileSize) : other$fileSize != null) {
            return false;
        }
        String this$downloadPath = getDownloadPath();
        String other$downloadPath = other.getDownloadPath();
        if (this$downloadPath != null ? !this$downloadPath.equals(other$downloadPath) : other$downloadPath != null) {
            return false;
        }
        String this$time = getTime();
        String other$time = other.getTime();
        if (this$time != null ? !this$time.equals(other$time) : other$time != null) {
            return false;
        }
        String this$versionCode = getVersionCode();
        String other$versionCode = other.getVersionCode();
        if (this$versionCode != null ? !this$versionCode.equals(other$versionCode) : other$versionCode != null) {
            return false;
        }
        String this$version = getVersion();
        String other$version = other.getVersion();
        if (this$version != null ? !this$version.equals(other$version) : other$version != null) {
            return false;
        }
        String this$ispay = getIspay();
        String other$ispay = other.getIspay();
        if (this$ispay != null ? !this$ispay.equals(other$ispay) : other$ispay != null) {
            return false;
        }
        String this$des = getDes();
        String other$des = other.getDes();
        if (this$des != null ? !this$des.equals(other$des) : other$des != null) {
            return false;
        }
        String this$catename = getCatename();
        String other$catename = other.getCatename();
        if (this$catename != null ? !this$catename.equals(other$catename) : other$catename != null) {
            return false;
        }
        String this$assess = getAssess();
        String other$assess = other.getAssess();
        if (this$assess != null ? !this$assess.equals(other$assess) : other$assess != null) {
            return false;
        }
        String this$vrIcon = getVrIcon();
        String other$vrIcon = other.getVrIcon();
        if (this$vrIcon != null ? !this$vrIcon.equals(other$vrIcon) : other$vrIcon != null) {
            return false;
        }
        // The last field settles the result directly, instead of falling through to a final return
        // true.
        DownloadState this$state = getState();
        DownloadState other$state = other.getState();
        if (this$state == null) {
            if (other$state == null) {
                return true;
            }
        } else if (this$state.equals(other$state)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        String $aId = getaId();
        // i captures 1 * 59 before result is replaced by the aId hash, so the next line yields (59
        // + h(aId)) * 59 + h(price), the usual fold. With aId and price both null, that is (59 +
        // 43) * 59 + 43 = 6061.
        int i = result * 59;
        if ($aId == null) {
            result = 43;
        } else {
            result = $aId.hashCode();
        }
        String $price = getPrice();
        result = ((i + result) * 59) + ($price == null ? 43 : $price.hashCode());
        String $log = getLog();
        result = (result * 59) + ($log == null ? 43 : $log.hashCode());
        String $name = getName();
        result = (result * 59) + ($name == null ? 43 : $name.hashCode());
        String $style = getStyle();
        result = (result * 59) + ($style == null ? 43 : $style.hashCode());
        String $cId = getcId();
        result = (result * 59) + ($cId == null ? 43 : $cId.hashCode());
        String $developer = getDeveloper();
        result = (result * 59) + ($developer == null ? 43 : $developer.hashCode());
        String $download = getDownload();
        result = (result * 59) + ($download == null ? 43 : $download.hashCode());
        String $orders = getOrders();
        result = (result * 59) + ($orders == null ? 43 : $orders.hashCode());
        String $star = getStar();
        result = (result * 59) + ($star == null ? 43 : $star.hashCode());
        String $icon = getIcon();
        result = (result * 59) + ($icon == null ? 43 : $icon.hashCode());
        // Hashes the freshly split list, matching the list comparison in equals.
        List<String> $snapshot = getSnapshot();
        result = (result * 59) + ($snapshot == null ? 43 : $snapshot.hashCode());
        String $packages = getPackages();
        result = (result * 59) + ($packages == null ? 43 : $packages.hashCode());
        String $fileSize = getFileSize();
        result = (result * 59) + ($fileSize == null ? 43 : $fileSize.hashCode());
        String $downloadPath = getDownloadPath();
        result = (result * 59) + ($downloadPath == null ? 43 : $downloadPath.hashCode());
        String $time = getTime();
        result = (result * 59) + ($time == null ? 43 : $time.hashCode());
        String $versionCode = getVersionCode();
        result = (result * 59) + ($versionCode == null ? 43 : $versionCode.hashCode());
        String $version = getVersion();
        result = (result * 59) + ($version == null ? 43 : $version.hashCode());
        String $ispay = getIspay();
        result = (result * 59) + ($ispay == null ? 43 : $ispay.hashCode());
        String $des = getDes();
        result = (result * 59) + ($des == null ? 43 : $des.hashCode());
        String $catename = getCatename();
        result = (result * 59) + ($catename == null ? 43 : $catename.hashCode());
        String $assess = getAssess();
        result = (result * 59) + ($assess == null ? 43 : $assess.hashCode());
        String $vrIcon = getVrIcon();
        result = (result * 59) + ($vrIcon == null ? 43 : $vrIcon.hashCode());
        // A null state adds 43, as any other null field does.
        DownloadState $state = getState();
        return (result * 59) + ($state == null ? 43 : $state.hashCode());
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public void setVrIcon(String vrIcon) {
        this.vrIcon = vrIcon;
    }

    /**
     * Calls getSnapshot as equals does.
     */
    @Override
    public String toString() {
        // The snapshot prints as the split list, for example [a.png, b.png], and null fields print
        // as "null".
        return "BaseAppEntity(aId=" + getaId() + ", price=" + getPrice() + ", log=" + getLog() + ", name=" + getName() + ", style=" + getStyle() + ", cId=" + getcId() + ", developer=" + getDeveloper() + ", download=" + getDownload() + ", orders=" + getOrders() + ", star=" + getStar() + ", icon=" + getIcon() + ", snapshot=" + getSnapshot() + ", packages=" + getPackages() + ", fileSize=" + getFileSize() + ", downloadPath=" + getDownloadPath() + ", time=" + getTime() + ", versionCode=" + getVersionCode() + ", version=" + getVersion() + ", ispay=" + getIspay() + ", des=" + getDes() + ", catename=" + getCatename() + ", assess=" + getAssess() + ", vrIcon=" + getVrIcon() + ", state=" + getState() + ")";
    }

    public String getAssess() {
        return this.assess;
    }

    public String getVrIcon() {
        return this.vrIcon;
    }

    public String getDes() {
        return this.des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The accessor keeps the field's lowercase prefix: getaId, not getAId, and likewise getcId.
     */
    public String getaId() {
        return this.aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLog() {
        return this.log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getcId() {
        return this.cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDownload() {
        return this.download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getOrders() {
        return this.orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getStar() {
        return this.star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** Splits the "|"-separated snapshot string into a list, or returns null if it is unset. */
    public List<String> getSnapshot() {
        // "a.png|b.png" gives [a.png, b.png]; an inner "||" yields an empty entry, and trailing
        // separators yield none.
        if (this.snapshot == null) {
            return null;
        }
        // split takes a regex, so the bar is escaped; an unescaped "|" would match the empty
        // string and split between every character. An empty snapshot gives a one-element list
        // holding "", and a leading "|" keeps a leading empty entry.
        String[] array = this.snapshot.split("\\|");
        // A new ArrayList is built on each call, so edits to the returned list never reach the
        // stored string; only setSnapshot changes it.
        List<String> snapshotList = new ArrayList<>();
        for (String item : array) {
            snapshotList.add(item);
        }
        return snapshotList;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getPackages() {
        return this.packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public DownloadState getState() {
        return this.state;
    }

    /**
     * Accepts null; equals and hashCode both handle a null state.
     */
    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getIspay() {
        return this.ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getCatename() {
        return this.catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }
}
