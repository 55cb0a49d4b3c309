/*
 * Category nodes built by ShopConfigTask go one level deep, so sub-categories keep an empty
 * children list.
 */
package cn.ixritia.mmi.mbox_lbx.model;

import java.util.ArrayList;

/**
 * 商品分类, with its sub-categories.
 */
public class ProductType {

    public int id;
    public String name;
    public ArrayList<ProductType> children = new ArrayList<ProductType>();
}
