/*
 * Holds four loosely typed values (a string, an int, an object and a flag) so that several results
 * can be passed at once.
 */
package com.evlalia.smarthighway.bean;

/**
 * 临时结果：一个字符串、一个整数、一个对象和一个标志
 */
public class TMP {

    private String s1;
    private int i1;
    /**
     * Untyped, so a reader must cast it back to whatever type the writer stored.
     */
    private Object o1;
    private boolean b1;

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public int getI1() {
        return i1;
    }

    public void setI1(int i1) {
        this.i1 = i1;
    }

    public Object getO1() {
        return o1;
    }

    public void setO1(Object o1) {
        this.o1 = o1;
    }

    public boolean isB1() {
        return b1;
    }

    public void setB1(boolean b1) {
        this.b1 = b1;
    }

}
