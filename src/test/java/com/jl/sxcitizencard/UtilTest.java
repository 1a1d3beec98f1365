/*
 * Checks DataSetUtils lookups, where one method maps a code to a name and the same method maps
 * that name back to its code. It also checks DateBaseAddUtils tables, each named by the
 * constructor's second argument, which must not see each other's rows.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jl.sxcitizencard.bean.DataBean;
import com.jl.sxcitizencard.util.DataSetUtils;
import com.jl.sxcitizencard.util.DateBaseAddUtils;

import java.util.Arrays;

import org.junit.Test;

/** Dictionary lookups and the local dictionary tables. */
public class UtilTest extends AppTest {

    @Test
    public void dataSetLookupsWorkBothWays() {
        assertEquals("外国人护照", DataSetUtils.getCertificateClass("08"));
        assertEquals("08", DataSetUtils.getCertificateClass("外国人护照"));
        assertEquals("中国人民解放军军官证", DataSetUtils.getCertificateClass("02"));
        assertEquals("02", DataSetUtils.getCertificateClass("中国人民解放军军官证"));
        assertEquals("汉族", DataSetUtils.getNationality("01"));
        assertEquals("01", DataSetUtils.getNationality("汉族"));
        // Only the name-to-code direction is checked for nations.
        assertEquals("CHN", DataSetUtils.getNation("中国，大陆"));
        assertEquals("中国工商银行", DataSetUtils.getBank("10200"));
        assertEquals("10200", DataSetUtils.getBank("中国工商银行"));
        assertEquals("工行绍兴市分行", DataSetUtils.getBankSit("133060000"));
        assertEquals("133060000", DataSetUtils.getBankSit("工行绍兴市分行"));
        // An unknown code gives an empty string, not null.
        assertEquals("", DataSetUtils.getBank("99999"));
    }

    @Test
    public void tablesKeepTheirOwnRows() {
        DateBaseAddUtils mz = new DateBaseAddUtils(main, "mz");
        DateBaseAddUtils gj = new DateBaseAddUtils(main, "gj");
        mz.save(Arrays.asList(new DataBean("01", "汉族"), new DataBean("03", "回族")));
        gj.save(new DataBean("CHN", "中国，大陆"));
        assertEquals(2, mz.getCount());
        assertEquals(1, gj.getCount());
        assertEquals("03", mz.find("回族").getCode());
        // A name saved only in mz is not found through gj.
        assertNull(gj.find("回族"));
        // find(int) is by position, so 1 is the second row saved.
        assertEquals("回族", mz.find(1).getName());

        mz.update(new DataBean("03", "回族人"));
        assertEquals("回族人", mz.findCode("03").getName());
        mz.del("03");
        assertNull(mz.findCode("03"));
        // Clearing mz must leave gj's single row.
        mz.delALL();
        assertEquals(0, mz.getCount());
        assertEquals(1, gj.getCount());
    }
}
