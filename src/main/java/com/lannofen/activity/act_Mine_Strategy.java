/*
 * Shows a menu of the user's strategy content: three section headers and six entry rows, each
 * built from the same myFrameBtn view. Clicking an entry first sets the target activity's static
 * enter style, where it has one, and then opens that screen with Tool.startActWithoutFinish,
 * leaving this menu on the stack to return to. Two rows open act_Mine_Stras_cream (styles 1 and
 * 2), three open act_Mine_Stras_yama (styles 3, 1 and 2), and one opens act_Mine_Stras_4sact with
 * no style set.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.dialog.dialogManager;
import com.lannofen.state;

/**
 * 我的攻略
 */
public class act_Mine_Strategy extends BaseActivity implements View.OnClickListener, state {
    TextView title_text;
    ImageButton title_btn_left;
    ImageButton title_btn_right;
    /**
     * Created in onCreate; nothing else in this class shows or dismisses it.
     */
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_strategy);
        // 添加页面到堆栈顶
        MyApplication.getInstance().addActivity(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.style_title_normal);
        // 实现自定义title的处理
        loadingDialog = dialogManager.getDialogManager()
                .createLoadingDialog(this, "数据加载中,请稍候");
        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);
        title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_title);
        title_text.setText("攻略信息");
        // 初始化界面元素
        // 分类标题
        myFrameBtn stras_cream_title = (myFrameBtn) findViewById(R.id.stras_cream_title);
        stras_cream_title.setText("行车精选", "");
        stras_cream_title.setImageIcon(R.drawable.icon_cream);
        // 分类标题
        myFrameBtn stras_yama_title = (myFrameBtn) findViewById(R.id.stras_yama_title);
        stras_yama_title.setText("你问我答", "");
        stras_yama_title.setImageIcon(R.drawable.icon_yama);
        // 分类标题
        myFrameBtn stras_4sact_title = (myFrameBtn) findViewById(R.id.stras_4sact_title);
        stras_4sact_title.setText("4s店活动", "");
        stras_4sact_title.setImageIcon(R.drawable.icon_4s);
        // 我评论的
        myFrameBtn stras_cream_ireplys = (myFrameBtn) findViewById(R.id.stras_cream_ireplys);
        stras_cream_ireplys.setText("我评论的", "");
        stras_cream_ireplys.setOnClickListener(this);
        // Each entry row gets setSybomlVisable(View.VISIBLE) along with the click listener; the
        // headers do not.
        stras_cream_ireplys.setSybomlVisable(View.VISIBLE);
        // 我点赞的
        myFrameBtn stras_cream_izan = (myFrameBtn) findViewById(R.id.stras_cream_izan);
        stras_cream_izan.setText("我赞过的", "");
        stras_cream_izan.setOnClickListener(this);
        stras_cream_izan.setSybomlVisable(View.VISIBLE);

        // 我的提问
        myFrameBtn stras_yama_mypost = (myFrameBtn) findViewById(R.id.stras_yama_mypost);
        stras_yama_mypost.setText("我的提问", "");
        stras_yama_mypost.setOnClickListener(this);
        stras_yama_mypost.setSybomlVisable(View.VISIBLE);
        // 我的回答
        myFrameBtn stras_yama_ianswer = (myFrameBtn) findViewById(R.id.stras_yama_ianswer);
        stras_yama_ianswer.setText("我的回答", "");
        stras_yama_ianswer.setOnClickListener(this);
        stras_yama_ianswer.setSybomlVisable(View.VISIBLE);
        // 我的关注
        myFrameBtn stras_yama_iattention = (myFrameBtn) findViewById(R.id.stras_yama_iattention);
        stras_yama_iattention.setText("我关注的", "");
        stras_yama_iattention.setOnClickListener(this);
        stras_yama_iattention.setSybomlVisable(View.VISIBLE);

        // 我报名的活动
        myFrameBtn stras_4sact_myactive = (myFrameBtn) findViewById(R.id.stras_4sact_myactive);
        stras_4sact_myactive.setText("我报名的活动", "");
        stras_4sact_myactive.setOnClickListener(this);
        stras_4sact_myactive.setSybomlVisable(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // When Tool.isFastDoubleClick() returns true, the click is dropped and no screen opens.
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.stras_cream_ireplys:// 我评论的
                    // The style has to be set before the start call, because the target reads the
                    // static value in its onCreate.
                    act_Mine_Stras_cream.setEnterStyle(1);
                    Tool.startActWithoutFinish(this,
                            act_Mine_Stras_cream.class);
                    break;
                case R.id.stras_cream_izan:// 我赞过的
                    act_Mine_Stras_cream.setEnterStyle(2);
                    Tool.startActWithoutFinish(this,
                            act_Mine_Stras_cream.class);
                    break;
                case R.id.stras_yama_mypost:// 我的提问
                    // In act_Mine_Stras_yama, style 3 sets the title to its question view, 1 to
                    // answers and 2 to followed posts, and the same number is sent to the server
                    // as businessType.
                    act_Mine_Stras_yama.setEnterStyle(3);
                    Tool.startActWithoutFinish(
                            act_Mine_Strategy.this,act_Mine_Stras_yama.class);
                    break;
                case R.id.stras_yama_ianswer:// 我的回答
                    act_Mine_Stras_yama.setEnterStyle(1);
                    Tool.startActWithoutFinish(this,act_Mine_Stras_yama.class);
                    break;
                case R.id.stras_yama_iattention:// 我的关注
                    act_Mine_Stras_yama.setEnterStyle(2);
                    Tool.startActWithoutFinish(this,act_Mine_Stras_yama.class);
                    break;
                case R.id.stras_4sact_myactive:// 我报名的活动
                    // No enter style is set, so that screen opens the same way each time.
                    Tool.startActWithoutFinish(this,act_Mine_Stras_4sact.class);
                    break;
            }
        }
    }

    /**
     * Back closes only this menu.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
