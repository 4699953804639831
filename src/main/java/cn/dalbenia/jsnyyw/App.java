package cn.dalbenia.jsnyyw;

import android.app.Application;

import com.billy.cc.core.component.CC;
import com.jalralio.util.app.ComponentApp;
import com.jalralio.wechat.ComponentWeChat;
import com.jalralio.webxview.cc.ComponentWebView;

/**
 * Registers the app's components on the component bus when the app starts.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CC.registerComponent(new ComponentWebView());
		CC.registerComponent(new ComponentApp());
		CC.registerComponent(new ComponentWeChat());
	}
}
