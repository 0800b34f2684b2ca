// Plain stand-in for the lift's video-intercom device (the air.ClientService2 SDK, which no registry
// serves): no video is streamed; the screen shows which device a call or monitoring session is for.
package air.ClientService2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Session screen: lift title, brand, device id, register code and the session kind, with a
 * "挂断" button that closes it.
 */
public class VideoCallActivity extends Activity {

    public static void start(Context context, String registerCode, boolean isCall, String title,
                             String brand, String watchDevice) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("registerCode", registerCode);
        intent.putExtra("isCall", isCall);
        intent.putExtra("title", title);
        intent.putExtra("brand", brand);
        intent.putExtra("watchDevice", watchDevice);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        addText(root, intent.getBooleanExtra("isCall", false) ? "视频通话" : "视频监控", 22);
        addText(root, intent.getStringExtra("title"), 18);
        addText(root, "品牌：" + intent.getStringExtra("brand"), 16);
        addText(root, "设备：" + intent.getStringExtra("watchDevice"), 16);
        addText(root, "注册码：" + intent.getStringExtra("registerCode"), 16);

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }

    private void addText(LinearLayout root, String text, float size) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        root.addView(tv);
    }
}
