package org.cocos2dx.lib;

/**
 * Resource ids used by the Cocos2d-x library.
 */
public final class R {
    private R() { }
    
    public static final class string {

        private string() {}
        
        public static final int search = 0x7f0a02bc;
        public static final int go = 0x7f0a0002;
        public static final int done = 0x7f0a0001;
        public static final int send = 0x7f0a02bd;
        public static final int next = 0x7f0a02bb;
    }
}
