package com.ralvenor.common.reflection;

public class Clazz {

    /**
     * 依赖的类是否存在（可被加载）
     */
    public static boolean isDependency(String className) {
        try {
            // Class.forName also runs the class's static initialisers. Errors other than
            // ClassNotFoundException, such as ExceptionInInitializerError, propagate to the
            // caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
