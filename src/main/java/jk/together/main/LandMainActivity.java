package jk.together.main;

/**
 * 横屏
 */
public class LandMainActivity extends MainActivity {

}
