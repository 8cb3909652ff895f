package com.bridavio.mobile.pop;

public final class R {
    public static final class drawable {
        public static final int gb=2130837782;
        public static final int ic_launcher=2130837804;
        public static final int pop_background=2130837910;
    }
    public static final class id {
        public static final int chepop_layout=2131099754;
        public static final int handCloseID=2131099755;
        public static final int hand_chepai=2131099756;
        public static final int hand_chetype=2131099758;
        public static final int hand_dian=2131099762;
        public static final int hand_duan=2131099763;
        public static final int hand_quyu=2131099760;
        public static final int hand_siname=2131099757;
        public static final int hand_status=2131099761;
        public static final int hand_zuzhi=2131099759;
    }
    public static final class layout {
        public static final int chepop=2130903079;
        public static final int main=2130903192;
    }
    public static final class string {
        public static final int app_name=2131427341;
        public static final int mark_color=2131427345;
        public static final int mark_size=2131427346;
        public static final int pop_chepai=2131427367;
        public static final int pop_chetype=2131427369;
        public static final int pop_dian=2131427373;
        public static final int pop_duan=2131427374;
        public static final int pop_quyu=2131427371;
        public static final int pop_siname=2131427368;
        public static final int pop_status=2131427372;
        public static final int pop_zuzhi=2131427370;
    }
    public static final class style {
        public static final int AppTheme=2131492954;
    }
}
