package androidx.cardview;

/**
 * Helper class for accessing CardView binding information.
 */
public final class R {
    private R() {
    }

    public static final class attr {

        /**
         * The background color for this CardView.
         */
        public static final int cardBackgroundColor = 2130903159;

        /**
         * The radius in pixels of the corners of this CardView.
         */
        public static final int cardCornerRadius = 2130903160;

        /**
         * The elevation in pixels of this CardView.
         */
        public static final int cardElevation = 2130903161;

        public static final int cardMaxElevation = 2130903163;

        public static final int cardPreventCornerOverlap = 2130903164;

        public static final int cardUseCompatPadding = 2130903165;

        public static final int cardViewStyle = cardUseCompatPadding + 1;

        public static final int contentPadding = 2130903240;

        public static final int contentPaddingBottom = 2130903241;

        public static final int contentPaddingLeft = 2130903242;

        public static final int contentPaddingRight = 2130903243;

        public static final int contentPaddingTop = 2130903244;

        private attr() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 2131099732;

        public static final int cardview_default_elevation = cardview_compat_inset_shadow + 1;

        public static final int cardview_default_radius = cardview_default_elevation + 1;

        private dimen() {
        }
    }

    public static final class color {

        public static final int cardview_dark_background = 2131034154;

        public static final int cardview_light_background = cardview_dark_background + 1;

        public static final int cardview_shadow_end_color = cardview_light_background + 1;

        public static final int cardview_shadow_start_color = cardview_shadow_end_color + 1;

        private color() {
        }
    }

    public static final class style {

        public static final int Base_CardView = 2131755024;

        public static final int CardView = Base_CardView + 213;

        public static final int CardView_Dark = CardView + 1;

        public static final int CardView_Light = CardView_Dark + 1;

        private style() {
        }
    }

    public static final class styleable {

        /**
         * Attributes that can be used with a CardView.
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr description
         * The background color for this CardView.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr description
         * The radius in pixels of the corners of this CardView.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr description
         * The elevation in pixels of this CardView.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
