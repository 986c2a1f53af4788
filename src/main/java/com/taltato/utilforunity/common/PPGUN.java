package com.taltato.utilforunity.common;

/**
 * Each value is a distinct power of two, so flags can be ORed into one mask, e.g. TIME|ANGLE = 1|8
 * = 9.
 */
public enum PPGUN {

    TIME(1),// 时间
    ACCELERATION(2), //加速度
    ANGULAR_VELOCITY(4), //角速度
    ANGLE(8), //角度
    MAGNETIC_FIELD(16), //磁场信息
    PORT(32), //端口信息
    ATMOSPHERIC_PRESSURE(64), //大气压
    LONGTIDUDE_AND_LATITUDE(128), //经纬
    GROUND_VELOCITY(256), //地速
    QUATEMION(512), //四元数
    SATELLITE_NUM(1024); //卫星数

    private int value;

    PPGUN(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
