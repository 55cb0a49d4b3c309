/*
 * Header settings of one module, read from the configuration's shops array and kept in
 * MBoxApplication.shopInfo under the module id.
 */
package cn.ixritia.mmi.mbox_lbx.model;

/**
 * 店铺信息 of one module. Each enable flag 0 hides its part of the shop header.
 */
public class ShopInfo {

    public String name;
    /** The shop icon's URL. */
    public String header;
    /** The header background image's URL. */
    public String img;
    public int nameEnable;
    public int headerEnable;
    public int imgEnable;
}
