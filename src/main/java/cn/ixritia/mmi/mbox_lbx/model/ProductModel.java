/*
 * A product as the server describes it, filled by ServerApi.product. Prices are BigDecimal built
 * from strings, so 98.15 stays exactly 98.15 and prints with its scale.
 */
package cn.ixritia.mmi.mbox_lbx.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品. Serializable: the search results travel to the results screen in an Intent.
 */
public class ProductModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public BigDecimal price;
    /** 0 when the product has no old price. */
    public BigDecimal oldPrice;
    public String listImg;
    /** 0: price only; 1: a promotion with old price, price and end time; other: name only. */
    public int type;
    public String endTime;
}
