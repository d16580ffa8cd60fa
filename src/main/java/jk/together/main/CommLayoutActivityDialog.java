package jk.together.main;

/**
 * 以对话框样式进行显示（iPad情况下）
 */
public class CommLayoutActivityDialog extends CommLayoutActivity {

}
