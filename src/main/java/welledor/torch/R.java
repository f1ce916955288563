package welledor.torch;

public final class R {
    public static final class anim {
        public static final int cycle = 0x7f040000;
        public static final int push_left_in = 0x7f040001;
        public static final int shake = 0x7f040002;
        public static final int slide_in_up = 0x7f040003;
        public static final int slide_out_up = 0x7f040004;
        public static final int slide_top_to_bottom = 0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int default_screen_bg = 0x7f070000;
        public static final int rounded_container_bg = 0x7f070001;
        public static final int rounded_container_border = 0x7f070002;
        public static final int light_gray_header_color = 0x7f070003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
    }
    public static final class drawable {
        public static final int background = 0x7f020000;
        public static final int background_view_rounded = 0x7f020001;
        public static final int ic_launcher = 0x7f020002;
        public static final int line = 0x7f020003;
        public static final int progress_bar = 0x7f020004;
        public static final int sosoff = 0x7f020005;
        public static final int soson = 0x7f020006;
        public static final int thumb_image = 0x7f020007;
        public static final int thumb_image_on = 0x7f020008;
        public static final int torchbutton = 0x7f020009;
    }
    public static final class id {
        public static final int action_settings = 0x7f0c000c;
        public static final int button1 = 0x7f0c0002;
        public static final int imageView1 = 0x7f0c0005;
        public static final int imageView4 = 0x7f0c0007;
        public static final int imageView5 = 0x7f0c0009;
        public static final int later = 0x7f0c0008;
        public static final int layout = 0x7f0c000b;
        public static final int linearLayout1 = 0x7f0c0003;
        public static final int mainlayout = 0x7f0c0000;
        public static final int never = 0x7f0c000a;
        public static final int rate = 0x7f0c0006;
        public static final int seekBar1 = 0x7f0c0001;
        public static final int textView1 = 0x7f0c0004;
    }
    public static final class layout {
        public static final int light = 0x7f030000;
        public static final int rate_dialog = 0x7f030001;
        public static final int white_screen_dialog = 0x7f030002;
        public static final int widget_layout = 0x7f030003;
    }
    public static final class menu {
        public static final int main_screen = 0x7f0b0000;
    }
    public static final class raw {
        public static final int soundoff = 0x7f060000;
        public static final int soundon = 0x7f060001;
    }
    public static final class string {
        public static final int action_settings = 0x7f090001;
        public static final int app_name = 0x7f090000;
        public static final int hello_world = 0x7f090002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int DialogAnimation = 0x7f0a0002;
    }
    public static final class xml {
        public static final int watch_widget_provider = 0x7f050000;
    }
}
