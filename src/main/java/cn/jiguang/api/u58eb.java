package cn.jiguang.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import cn.jiguang.c.b.a;
import cn.jiguang.c.u59cb.u85e6;
import cn.jiguang.c.u9a76.u9a76;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class u58eb {
    private static final String[] 始;
    private static boolean 驶 = false;

    public static long 士() {
        if (!驶) {
            return System.currentTimeMillis() / 1000;
        }
        return u9a76.藞();
    }

    public static void 士(Context context) {
        if (cn.jiguang.c.u9a76_2.驶(context) && cn.jiguang.u9a76.u9a76.u5f0f.u9a76.u9a76.u5f0f.驶) {
            cn.jiguang.u9a76.u9a76.u5f0f.u59cb.驶().始(context);
        }
    }

    public static String 始(Context context) {
        String str = "";
        if (!驶(context, false)) {
            return str;
        }
        return u9a76.锞();
    }

    public static void 始(Context context, String alias) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u9a76.u9a76.u5f0f.u59cb.驶().始(context, alias);
        }
    }

    public static void 始(Context context, String dataType, int lvl, byte[] content) {
        if (驶(context, false)) {
            Bundle extras = new Bundle();
            extras.putString(始[1], dataType);
            extras.putByteArray(始[2], content);
            extras.putInt(始[3], lvl);
            cn.jiguang.c.u59cb.u85e0.驶().始(context, 始[0], extras);
        }
    }

    public static void 始(Context context, String event, Bundle attributes) {
        if (驶(context, false)) {
            attributes.putString(始[1], event);
            cn.jiguang.c.u59cb.u85e0.驶().始(context, 始[12], attributes);
        }
    }

    public static void 始(boolean enabled) {
        cn.jiguang.c.u9a76_2.藦 = enabled;
    }

    public static boolean 始() {
        return cn.jiguang.c.u9a76_2.始;
    }

    public static boolean 式() {
        if (!驶) {
            return false;
        }
        return u9a76.岬();
    }

    public static boolean 式(Context context) {
        boolean status = false;
        if (驶(context, false)) {
            if (a.a == u9a76.示(context)) {
                status = true;
            } else {
                status = false;
            }
        }
        return status;
    }

    public static String 示() {
        return cn.jiguang.c.u9a76_2.藛;
    }

    public static void 示(Context context) {
        if (cn.jiguang.c.u9a76_2.驶(context) && cn.jiguang.u9a76.u9a76.u5f0f.u9a76.u9a76.u5f0f.驶) {
            cn.jiguang.u9a76.u9a76.u5f0f.u59cb.驶().驶(context);
        }
    }

    public static long 藛() {
        if (!驶) {
            return 0;
        }
        return u9a76.岽();
    }

    public static void 藛(Context context) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u9a76.u9a76.u5f0f.u59cb.驶().式(context);
        }
    }

    public static int 藞() {
        if (!驶) {
            return 0;
        }
        return u9a76.示示();
    }

    public static void 藞(Context context) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u9a76.u9a76.u59cb.u793a.驶().始(context);
        }
    }

    public static long 藟() {
        if (!驶) {
            return 0;
        }
        return u9a76.藠();
    }

    public static void 藟(Context context) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u9a76.u9a76.u59cb.u793a.驶().式(context);
        }
    }

    public static String 藠() {
        if (!驶) {
            return null;
        }
        return u9a76.驶驶();
    }

    public static void 藠(Context context) {
        if (context == null) {
            cn.jiguang.u5f0f.u793a.藟(始[7], 始[21]);
        } else if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> toApplyList = new ArrayList<>();
                toApplyList.add(始[16]);
                toApplyList.add(始[20]);
                toApplyList.add(始[17]);
                toApplyList.add(始[15]);
                cn.jiguang.u5f0f.u793a.驶(始[7], 始[19] + toApplyList);
                if (toApplyList.size() > 0) {
                    try {
                        Method requestMethod = Class.forName(始[18]).getDeclaredMethod(始[13], new Class[]{String[].class, Integer.TYPE});
                        requestMethod.invoke(context, new Object[]{toApplyList.toArray(new String[toApplyList.size()]), Integer.valueOf(1)});
                    } catch (Exception e) {
                        cn.jiguang.u5f0f.u793a.藟(始[7], 始[22] + e.getMessage());
                    }
                }
            } else {
                cn.jiguang.u5f0f.u793a.示(始[7], 始[23]);
            }
        } else {
            cn.jiguang.u5f0f.u793a.藟(始[7], 始[14]);
        }
    }

    public static boolean 藡() {
        return cn.jiguang.c.b.u9a76.驶();
    }

    public static IBinder 驶(String packageName, String componentName) {
        IBinder remote = null;
        if (cn.jiguang.c.u9a76_2.藨 != null) {
            try {
                remote = cn.jiguang.c.u9a76_2.藨.式(packageName, componentName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return remote;
    }

    public static String 驶(Context context) {
        String str = "";
        if (!cn.jiguang.c.u9a76_2.驶(context)) {
            return str;
        }
        return cn.jiguang.f.u9a76.藞(context);
    }

    public static void 驶(Context context, String aliasId) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u9a76.u9a76.u5f0f.u59cb.驶().驶(context, aliasId);
        }
    }

    public static void 驶(Context context, String substring, int lvl, byte[] content) {
        if (驶(context, false)) {
            Bundle extras = new Bundle();
            extras.putString(始[1], substring);
            extras.putByteArray(始[2], content);
            extras.putInt(始[24], lvl);
            cn.jiguang.c.u59cb.u85e0.驶().始(context, 始[25], extras);
        }
    }

    public static void 驶(Context context, String event, Bundle attributes) {
        if (cn.jiguang.c.u9a76_2.驶(context)) {
            attributes.putString(始[1], event);
            cn.jiguang.c.u59cb.u85e0.驶().始(context, 始[4], attributes);
        }
    }

    public static void 驶(Context context, String event, Bundle attributes, boolean type) {
        if (驶(context, false)) {
            attributes.putString(始[1], event);
            cn.jiguang.c.u59cb.u85e0.驶().始(context, type ? 始[8] : 始[9], attributes);
        }
    }

    public static void 驶(String actionName, Class<? extends u5f0f> cls) {
        cn.jiguang.c.u59cb.u9a76.驶(actionName, cls.getName());
    }

    public static void 驶(boolean enabled) {
        cn.jiguang.c.u9a76_2.始 = enabled;
    }

    public static boolean 驶() {
        return cn.jiguang.c.u9a76_2.藨 != null || !cn.jiguang.c.u9a76_2.藥;
    }

    public static boolean 驶(Context context, Object jsonObj, String type) {
        if (!cn.jiguang.c.u9a76_2.驶(context)) {
            return false;
        }
        if (jsonObj != null) {
            if (jsonObj instanceof JSONObject) {
                u85e6.驶(context, (JSONObject) jsonObj, type);
            } else if (jsonObj instanceof JSONArray) {
                u85e6.驶(context, (JSONArray) jsonObj, type);
            }
        }
        return true;
    }

    public static boolean 驶(Context context, boolean enablePush) {
        if (驶) {
            return true;
        }
        if (context == null) {
            cn.jiguang.u5f0f.u793a.藟(始[7], 始[5]);
            return false;
        } else if (!cn.jiguang.c.u9a76_2.驶(context)) {
            cn.jiguang.u5f0f.u793a.藟(始[7], 始[6]);
            return false;
        } else {
            驶 = true;
            return true;
        }
    }

    // Decodes the lookup strings with a rotating five-value XOR key.
    static {
        int lvl = -1;
        String string = "";
        String[] strArr = new String[27];
        int rslt2 = 0;
        outer:
        while (true) {
            char[] charArray = string.toCharArray();
            int length = charArray.length;
            int rslt3 = 0;
            boolean rslt4;
            if (length <= 1) {
                rslt4 = true;
            } else {
                rslt4 = false;
            }
            while (true) {
                if (rslt4) {
                    int rslt = rslt3;
                    while (true) {
                        char charAt = charArray[rslt3];
                        int i;
                        switch (rslt % 5) {
                            case 0:
                                i = 125;
                                break;
                            case 1:
                                i = 119;
                                break;
                            case 2:
                                i = 70;
                                break;
                            case 3:
                                i = 79;
                                break;
                            default:
                                i = 113;
                                break;
                        }
                        charArray[rslt3] = (char) (i ^ charAt);
                        rslt3 = rslt + 1;
                        if (length != 0) {
                            break;
                        }
                        rslt = rslt3;
                        rslt3 = length;
                    }
                    rslt4 = false;
                } else if (length <= rslt3) {
                    String string2 = new String(charArray).intern();
                    switch (lvl) {
                        case 0:
                            strArr[rslt2] = string2;
                            lvl = 1;
                            rslt2 = 2;
                            string = "";
                            continue outer;
                        case 1:
                            strArr[rslt2] = string2;
                            lvl = 2;
                            rslt2 = 3;
                            string = "";
                            continue outer;
                        case 2:
                            strArr[rslt2] = string2;
                            lvl = 3;
                            rslt2 = 4;
                            string = "";
                            continue outer;
                        case 3:
                            strArr[rslt2] = string2;
                            lvl = 4;
                            rslt2 = 5;
                            string = "";
                            continue outer;
                        case 4:
                            strArr[rslt2] = string2;
                            lvl = 5;
                            rslt2 = 6;
                            string = "";
                            continue outer;
                        case 5:
                            strArr[rslt2] = string2;
                            lvl = 6;
                            rslt2 = 7;
                            string = "";
                            continue outer;
                        case 6:
                            strArr[rslt2] = string2;
                            lvl = 7;
                            rslt2 = 8;
                            string = "";
                            continue outer;
                        case 7:
                            strArr[rslt2] = string2;
                            lvl = 8;
                            rslt2 = 9;
                            string = "";
                            continue outer;
                        case 8:
                            strArr[rslt2] = string2;
                            lvl = 9;
                            rslt2 = 10;
                            string = "";
                            continue outer;
                        case 9:
                            strArr[rslt2] = string2;
                            lvl = 10;
                            rslt2 = 11;
                            string = "";
                            continue outer;
                        case 10:
                            strArr[rslt2] = string2;
                            lvl = 11;
                            rslt2 = 12;
                            string = "";
                            continue outer;
                        case 11:
                            strArr[rslt2] = string2;
                            lvl = 12;
                            rslt2 = 13;
                            string = "";
                            continue outer;
                        case 12:
                            strArr[rslt2] = string2;
                            lvl = 13;
                            rslt2 = 14;
                            string = "";
                            continue outer;
                        case 13:
                            strArr[rslt2] = string2;
                            lvl = 14;
                            rslt2 = 15;
                            string = "";
                            continue outer;
                        case 14:
                            strArr[rslt2] = string2;
                            lvl = 15;
                            rslt2 = 16;
                            string = "";
                            continue outer;
                        case 15:
                            strArr[rslt2] = string2;
                            lvl = 16;
                            rslt2 = 17;
                            string = "";
                            continue outer;
                        case 16:
                            strArr[rslt2] = string2;
                            lvl = 17;
                            rslt2 = 18;
                            string = "";
                            continue outer;
                        case 17:
                            strArr[rslt2] = string2;
                            lvl = 18;
                            rslt2 = 19;
                            string = "";
                            continue outer;
                        case 18:
                            strArr[rslt2] = string2;
                            lvl = 19;
                            rslt2 = 20;
                            string = "";
                            continue outer;
                        case 19:
                            strArr[rslt2] = string2;
                            lvl = 20;
                            rslt2 = 21;
                            string = "";
                            continue outer;
                        case 20:
                            strArr[rslt2] = string2;
                            lvl = 21;
                            rslt2 = 22;
                            string = "";
                            continue outer;
                        case 21:
                            strArr[rslt2] = string2;
                            lvl = 22;
                            rslt2 = 23;
                            string = "";
                            continue outer;
                        case 22:
                            strArr[rslt2] = string2;
                            lvl = 23;
                            rslt2 = 24;
                            string = "";
                            continue outer;
                        case 23:
                            strArr[rslt2] = string2;
                            lvl = 24;
                            rslt2 = 25;
                            string = "";
                            continue outer;
                        case 24:
                            strArr[rslt2] = string2;
                            lvl = 25;
                            rslt2 = 26;
                            string = "";
                            continue outer;
                        case 25:
                            strArr[rslt2] = string2;
                            始 = strArr;
                            break outer;
                        default:
                            strArr[rslt2] = string2;
                            lvl = 0;
                            rslt2 = 1;
                            string = "";
                            continue outer;
                    }
                } else {
                    rslt4 = true;
                }
            }
        }
    }
}
