/*
 * A simpler policy reply exposed as public fields; its nested Obj holds only privContent, and obj
 * stays null unless assigned.
 */
package com.calderex.beauty.camera.model;

public class PolicyModel {
    public static final int ERRORCODE = 0;
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;

    public int code;
    public String msg;
    public PolicyModel.Obj obj;

    public static class Obj {
        public String privContent;
    }
}
