/*
 * Lets the user enter a plan as a one-time date and time, or as a yearly, monthly, weekly or daily
 * time, using an on-screen keypad, and saves every plan to the "ymdtimer" SharedPreferences under
 * keys with index suffixes. Registering a future plan saves the list and sets a repeating
 * 15-second alarm that starts MainService. Each onResume rebuilds the state from preferences. If
 * "timeupFlg" is set, it collects the plans listed in "SendPlanNum", replays a sound every 5
 * seconds on a background thread and shows them as arrived plans; otherwise it shows the entry
 * screen. planDates always holds a null placeholder at index 0, so the plan saved under suffix i
 * sits at list index i+1; saving, loading, the list rows and the dialogs all depend on this
 * offset.
 */
package jp.eldeza.apli.ymdtimer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 「日時」「毎年」「毎月」「毎週」「毎日」を指定して予定を登録し、
 * 予定が到来した時に通知音を鳴らして到来済み予定を表示します。
 * @see            jp.eldeza.apli.ymdtimer.MainService
 * @see            jp.eldeza.apli.ymdtimer.PlanDate
 */
public class MainActivity extends Activity{
	
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT; //  グローバル定数WRAP_CONTENT←ViewGroup
	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT ; // グローバル定数FILL_PARENT←ViewGroup
    /**
     * Sound
     * 最大同時再生音＝１
     * SoundPool:サウンドプール
     */
    private SoundPool   mSePlayer;
    /**
     * Passed to SoundPool as its maximum number of streams, so the alarm sound plays at most one
     * stream at a time.
     */
    private static final int MAX_STREAMS=1;	// 同時再生する音＝１
    
	// 内部変数
	private final int YEAR=0, MONTH=1, DAY=2, WEEK=3, HOUR=4, MINUTE=5; // 固定値（変更しない）
	/**
	 * The first three rows hold three digit labels plus, in column 3, the label of a function
	 * button; row 3 holds "0" and the register label. The keypad-reset loops walk the digit labels
	 * row by row, so their order matches the order of the buttons list.
	 */
	private final String [][]buttonDsp = {	// ボタン表示文字列
			{" １ ", " ２ ", " ３ ","予定一覧"},
			{" ４ ", " ５ ", " ６ ","内容クリア"}, 
			{" ７ ", " ８ ", " ９ ","現在日時"},
			{" ０ ","登録"}
	};
	/**
	 * Index i labels buttons.get(i) in weekday mode; that button's digit is i+1, which equals
	 * Calendar.SUNDAY (1) through Calendar.SATURDAY (7).
	 */
	private final String []weekDsp = {	// ボタン表示文字列曜日
			" 日 "," 月 "," 火 "," 水 "," 木 "," 金 "," 土 ",
	};
	/**
	 * Kept so anonymous listeners can pass the activity to Toast without qualifying this.
	 */
	private final Activity activity=this;	// 自アクティビティ
	private TableLayout  setLayout = null;			// 設定画面
	/**
	 * Field display views. Each click listener highlights its own view in red and points
	 * selectText at its timeText slot.
	 */
	private TextView	tvYear = null, tvMonth = null, tvDay = null, tvWeek = null, tvHour = null, tvMinute = null;
	/**
	 * Fixed-width digit strings, indexed by YEAR..MINUTE, that the keypad edits. The width must
	 * stay constant because each key press drops the first character and appends one, e.g. "0000"
	 * for the year keeps four characters.
	 */
	private String []timeText = {"0000","00","00","○","00","00"}; // 年月日時分
	/**
	 * Numeric copy of the date fields, filled by setTime alongside timeText.
	 */
	private int []nowTime = {0,0,0,0,0,0};	// int配列年月日時分
	/**
	 * Index of the timeText slot that digit keys write to; it always matches the field shown in
	 * red.
	 */
	private int selectText=HOUR;		// 選択された時間部品（初期値：現在時）
	/**
	 * Calendar DAY_OF_WEEK value (1 to 7) stored into a new plan; only weekly plans show it.
	 */
	private int selectWeek=0;	// 選択されたcalender曜日
	/**
	 * Running count used while the keypad is built. Each digit listener copies its value when
	 * created, so the buttons get 1 to 9 in creation order.
	 */
	private int num=0;				// ボタン押下番号
	private RadioGroup	radioGroup = null;
	private RadioButton	radioButton = null;
	
	// 定期
	private  ArrayList<Button> buttons = null; // 再表示のためobject化
	private AudioManager audioManager=null;
	/**
	 * Saved music volume, stored as a float stream index; -1 from preferences means no value was
	 * ever saved.
	 */
	private float vol=-1;
	private float volMax=0;
	private SeekBar seekBar=null;
	/**
	 * Music volume captured when the arrival screen opens, restored when the sound is stopped.
	 */
	private int ringVolume=0;
	/**
	 * Sound ID returned by SoundPool.load and passed to play in the loop thread.
	 */
	private int mSoundVoice=0;

	
	// タイムアップ処理
	private boolean threadLoopFlg = false;
	/**
	 * Reference to the sound loop thread. onResume starts a new one only while this is null, and
	 * the stop tap nulls it.
	 */
	private Thread trd=null;
	/**
	 * Two-step state of the arrival header: 0 means the next tap stops the sound, 1 means the next
	 * tap returns to the entry screen.
	 */
	private int pushCnt=0;

	// 予定管理
	private int inputType=PlanDate.TYPE_YYYYMMDDHHmm;              // 入力した予定の種別(0:日時  1:毎年  2:毎月  3:毎週  4:毎日)
	/**
	 * Number of saved plans, always planDates.size()-1 right after saveData because of the null
	 * placeholder.
	 */
	private int planMax=0;
	private PlanDate inputPlanDate = null;   // 入力した日付及び予定を保持するインスタンス
	/**
	 * Index 0 is a null placeholder, so every loop over real plans starts at 1 and every saved
	 * suffix is the list index minus 1.
	 */
	private  ArrayList<PlanDate> planDates=null;
	/**
	 * Used only as the monitor object in reloadData.
	 */
	private int [] lock=new int[10];        // 同期用ロックオブジェクト

	// 予定内容                                      
   	private EditText yoteiNaiyou = null;            // 予定内容の入力欄
   	/**
   	 * Carries plan text into the next dspSet call, e.g. after the edit dialog; null makes dspSet
   	 * show the placeholder text instead.
   	 */
   	private String strYoteiNaiyou = null;           // 予定内容

	// 到来した予定
	private ArrayList<PlanDate> arrivalPlanDates=null;

  	// 保存データ
	private SharedPreferences preferences=null;
	/**
	 * Shared editor; each saving path ends with commit, so writes go to disk before the next step.
	 */
	private Editor editor=null;
	/**
	 * Read in onResume to choose between the arrival screen and the entry screen; the arrival
	 * header's first tap writes it back to false.
	 */
	private boolean timeupFlg=false; // タイムアップ発生フラグ
	/**
	 * Comma-separated planDates indices of arrived plans, read from preferences when timeupFlg is
	 * set.
	 */
	private String SendPlanNum=null;
	
	// No Sleep フラグ
	private Window wnd=null;
	
    /** サービス接続オブジェクト */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        /** サービス切断 */
        @Override
        public void onServiceDisconnected(ComponentName name){
        }

        /** サービス接続 */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    /** onCreateメソッド */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only window flags and the theme are set here; the content view is built in onResume on
        // every resume. The flags let the alarm screen appear full-screen over the lock screen and
        // turn the display on.
        super.onCreate(savedInstanceState);
        
        // 全画面表示・ロック画面上での表示と画面点灯
        getWindow().clearFlags (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setTheme(android.R.style.Theme_Holo);
    }

    /**
     * 開始時
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * 画面回転対応
     * @param savedInstanceState
     */
    @Override
    protected  void onRestoreInstanceState(  Bundle savedInstanceState ){
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * 画面表示時
     */
    @Override
    protected  void onResume(){
        // The whole state is rebuilt on every resume, so changes made in preferences while the
        // activity was paused become visible.
        super.onResume();
        
        // 音量調整準備
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        // 予定の設定      
        planDates=new ArrayList<PlanDate>();
        // Placeholder at index 0, so that a saved suffix i maps to list index i+1.
        planDates.add(null);
        
        // 到来した予定
        arrivalPlanDates=new ArrayList<PlanDate>();
        // Placeholder at index 0 lines up with the header row at adapter position 0; arrival rows
        // start at 1.
        arrivalPlanDates.add(null);
        
        // データ準備
        // 保存データの取り出し
		preferences = this.getApplicationContext().getSharedPreferences("ymdtimer", MODE_MULTI_PROCESS);
		editor=preferences.edit();
		// Zero or a missing count skips the loop and leaves only the placeholder.
		planMax=preferences.getInt("planMax",0);
		if (planMax>0){
			for (int i=0; i<planMax; i++){
				try {
					// Each plan is rebuilt from nine keys with the same suffix; a missing int
					// reads as -1. If the constructor throws, that plan is skipped and later plans
					// move down one index.
					planDates.add(new PlanDate(
							preferences.getInt("type"+i, -1),
							preferences.getInt("year"+i,-1),
							preferences.getInt("month"+i,-1),
							preferences.getInt("day"+i,-1),
							preferences.getInt("dayOfWeek"+i,-1),
							preferences.getInt("hour"+i,-1),
							preferences.getInt("minute"+i,-1),
							preferences.getString("yoteiNaiyou"+i,""),
							preferences.getInt("status"+i,PlanDate.STATUS_STILL))); // 初回はステータス０
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// タイムアップ発生時の処理
		timeupFlg   = preferences.getBoolean("timeupFlg", false);
		if (timeupFlg)
		{
        	// 保存データの再読み込み
        	reloadData();

			// タイムアップ到来した予定が格納された配列を読み込む
			SendPlanNum=preferences.getString("SendPlanNum", "");         
			String []PlanNum=null;         
			// Example: "3" becomes ["3"], and "1,4" becomes ["1","4"].
			if (SendPlanNum.indexOf(",")==-1){
				PlanNum = new String[1];         
				PlanNum[0]=SendPlanNum;                              
			} else {                    
				PlanNum=SendPlanNum.split(",");         
			}         
			for (int i=0; i<PlanNum.length; i++){
				try {
					// Each number is used directly as a planDates index, so it counts the
					// placeholder: "2" picks the plan saved under suffix 1. An unparsable or
					// out-of-range entry is caught and skipped.
					arrivalPlanDates.add(planDates.get(Integer.parseInt(PlanNum[i])));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// 初期化
	        //複数のSEを一度に再生する場合 MAX_STREAMS は再生したい数を入れる。
	        if (mSePlayer==null) {
	        // Created only once per activity instance, so later resumes reuse the loaded sound.
	        mSePlayer = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	        // SEデータ登録
	        mSoundVoice = mSePlayer.load(getApplicationContext(), R.raw.voice01, 1);
	        }
            
            // タイムアップ音の繰り返し再生
            threadLoopFlg = true;
        	// Guards against starting a second loop while one is still running.
        	if (trd==null)
        	{
			trd = new Thread(new Runnable() {
								            
	            @Override
				public void run() {				// 5秒ループ 再生
	            	// Loops until the arrival header's first tap sets threadLoopFlg to false. The
	            	// thread then ends after its current 5-second sleep.
	            	while(threadLoopFlg == true) { // falseは到来一覧の先頭行タッチで行う
	            		try {
	            			// Full left and right volume, priority 0, no looping and normal rate;
	            			// the while loop does the repeating.
	            			mSePlayer.play(mSoundVoice, 1.0f, 1.0f, 0, 0, 1.0f);// タイムアップ
		            		Thread.sleep(5000);// 5秒ループ 
						} catch (Exception e) {
							e.printStackTrace();
						}
	            	}
	            }
	        });

       			// The saved float is cast to an int stream index, e.g. 7.5 becomes 7. The volume
       			// is set before the thread starts so the first play uses it.
       			vol = preferences.getFloat("vol", 0.0f); // 再開時のボリュームセット
       			audioManager.setStreamVolume(
       					AudioManager.STREAM_MUSIC, 
       					(int)vol, // vol はfloat
       					0);	// フラグ
    	        trd.start(); // スレッド処理開始
        	}

	        // Sleep禁止
           	wnd = this.getWindow();
           	wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Also marks the arrivals as past and saves them.
			dspTimeup(); // タイムアップ画面
			
		} else {
	        // 日時設定
	        Calendar calendar = Calendar.getInstance();
	        // Fills timeText with the current time, so the entry screen opens on now.
	        setTime(calendar); // 現在日時保存＆入力日時とする
	        // 設定画面表示
	        dspSet();
		}

        // Sleep禁止
        wnd = this.getWindow();
        // wnd is set on every resume, so onPause can always use it.
        wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** onSaveInstanceStateメソッド */
    @Override
    protected  void onSaveInstanceState(   Bundle  savedInstanceState   ){
        super.onSaveInstanceState(savedInstanceState);

    }

    /** 画面非表示時 */
    @Override
    protected void onPause() {
        super.onPause();
        
        // タイムアップ音の再生中でなければSleep禁止を解除する
        if (threadLoopFlg==false)
        {
       		// While the alarm sound is looping, the screen stays on even when the activity is in
       		// the background.
       		wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 本アクティビティの停止時コール
     * 
     */
    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** onRestartメソッド */
    @Override
    protected void onRestart(){
        super.onRestart();

    }

	// 指定日時を入力日時として設定する
	private void setTime(Calendar calendar)
	{
		// 年
		timeText[YEAR] = calendar.get(calendar.YEAR)+"";
		// Calendar fields go into timeText as strings padded to two digits and into nowTime as
		// ints.
		nowTime[YEAR] = Integer.parseInt(timeText[YEAR]);
		// 月
		timeText[MONTH] = (calendar.get(calendar.MONTH)+1)+"";
		// Pads single digits, e.g. 5 becomes "05". Calendar.MONTH starts at 0, so January (0)
		// becomes "01".
		if (timeText[MONTH].length()==1)
			timeText[MONTH]="0"+timeText[MONTH];
		nowTime[MONTH] = calendar.get(calendar.MONTH)+1; 
		// 日
		timeText[DAY] = calendar.get(calendar.DAY_OF_MONTH)+"";
		if (timeText[DAY].length()==1)
			timeText[DAY]="0"+timeText[DAY];
		nowTime[DAY] = calendar.get(calendar.DAY_OF_MONTH);
		// 曜日
		selectWeek=calendar.get(calendar.DAY_OF_WEEK);
		timeText[WEEK] = PlanDate.getWeekString(calendar.get(calendar.DAY_OF_WEEK))+"";
		nowTime[WEEK] = calendar.get(calendar.DAY_OF_WEEK);
		// 時
		timeText[HOUR] = calendar.get(calendar.HOUR_OF_DAY)+"";
		if (timeText[HOUR].length()==1)
			timeText[HOUR]="0"+timeText[HOUR];
		nowTime[HOUR] = calendar.get(calendar.HOUR_OF_DAY);
		// 分
		timeText[MINUTE] = calendar.get(calendar.MINUTE)+"";
		if (timeText[MINUTE].length()==1)
			timeText[MINUTE]="0"+timeText[MINUTE];
		nowTime[MINUTE] = calendar.get(calendar.MINUTE);
	}
	// 種別変更
	private void changeType()
	{
		// 種別で表示変更
		switch(inputType)
		{
		// Shows only the fields the chosen type uses: one-time uses year, month and day; yearly
		// uses month and day; monthly uses day; weekly uses the weekday. Hour and minute are
		// always visible.
		case PlanDate.TYPE_YYYYMMDDHHmm:	// 日時
			tvYear.setEnabled(true); tvYear.setVisibility(View.VISIBLE);
			tvMonth.setEnabled(true); tvMonth.setVisibility(View.VISIBLE);
			tvDay.setEnabled(true); tvDay.setVisibility(View.VISIBLE);
			tvWeek.setEnabled(false); tvWeek.setVisibility(View.INVISIBLE);
			break;
		case PlanDate.TYPE_MMDDHHmm:	// 毎年
			tvYear.setEnabled(false); tvYear.setVisibility(View.INVISIBLE);
			tvMonth.setEnabled(true); tvMonth.setVisibility(View.VISIBLE);
			tvDay.setEnabled(true); tvDay.setVisibility(View.VISIBLE);
			tvWeek.setEnabled(false); tvWeek.setVisibility(View.INVISIBLE);
			break;
		case PlanDate.TYPE_DDHHmm:	// 毎月
			tvYear.setEnabled(false); tvYear.setVisibility(View.INVISIBLE);
			tvMonth.setEnabled(false); tvMonth.setVisibility(View.INVISIBLE);
			tvDay.setEnabled(true); tvDay.setVisibility(View.VISIBLE);
			tvWeek.setEnabled(false); tvWeek.setVisibility(View.INVISIBLE);
			break;
		case PlanDate.TYPE_WHHmm: // 毎週
			tvYear.setEnabled(false); tvYear.setVisibility(View.INVISIBLE);
			tvMonth.setEnabled(false); tvMonth.setVisibility(View.INVISIBLE);
			tvDay.setEnabled(false); tvDay.setVisibility(View.INVISIBLE);
			tvWeek.setEnabled(true); tvWeek.setVisibility(View.VISIBLE);
			break;
		case PlanDate.TYPE_HHmm: // 毎日
			tvYear.setEnabled(false); tvYear.setVisibility(View.INVISIBLE);
			tvMonth.setEnabled(false); tvMonth.setVisibility(View.INVISIBLE);
			tvDay.setEnabled(false); tvDay.setVisibility(View.INVISIBLE);
			tvWeek.setEnabled(false); tvWeek.setVisibility(View.INVISIBLE);
			break;
		}
		
		// 色初期化
		tvYear.setBackgroundColor(Color.GREEN);
		tvMonth.setBackgroundColor(Color.GREEN);
		tvDay.setBackgroundColor(Color.GREEN);
		tvWeek.setBackgroundColor(Color.GREEN);
		tvHour.setBackgroundColor(Color.RED);
		tvMinute.setBackgroundColor(Color.GREEN);
		selectText = HOUR;
		// ボタン初期化（数字キー1～9を再設定）
		int pos=0;
		// Relabels buttons 0 to 8 as digits 1 to 9; pos reaches 9 at row 2, column 2. Then button
		// 9, the 0 key, is re-enabled. This undoes weekday mode, which relabels buttons 0 to 6 and
		// hides 7 to 9.
		for (int i=0; i<=3; i++) {
			for (int j=0; j<=2; j++){
				(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
				(buttons.get(pos)).setEnabled(true);
				(buttons.get(pos)).setVisibility(View.VISIBLE);
				pos++;
				if (pos==9)
					break;
			}
			if (pos==9)
				break;
		}
		(buttons.get(pos)).setEnabled(true);	// 0
		(buttons.get(pos)).setVisibility(View.VISIBLE);
	}
	// 予定内容をプリファレンスに保存
	private void saveData(){
		// size-1 leaves out the placeholder. E.g. three plans give size 4 and keys with suffixes 0
		// to 2. Higher suffixes left from a longer list stay stored but are never read, since
		// loaders stop at planMax.
		planMax=planDates.size()-1;
		editor.putInt("planMax", planMax);
		for (int i=0; i<planDates.size()-1; i++){
			editor.putInt("type"+i, planDates.get(i+1).getType());
			editor.putInt("year"+i, planDates.get(i+1).getYear());
			editor.putInt("month"+i, planDates.get(i+1).getMonth());
			editor.putInt("day"+i, planDates.get(i+1).getDay());
			editor.putInt("dayOfWeek"+i, planDates.get(i+1).getDayOfWeek());
			editor.putInt("hour"+i, planDates.get(i+1).getHour());
			editor.putInt("minute"+i, planDates.get(i+1).getMinute());
			editor.putString("yoteiNaiyou"+i, planDates.get(i+1).getYoteiNaiyou());
			editor.putInt("status"+i, planDates.get(i+1).getStatus());
		}
		editor.commit();
	}
	// データリロード
	public void reloadData()
	{
        // 保存データ更新 
        synchronized (lock) {
	       	// Replaces the list with a new one built from preferences, using the current planMax
	       	// field as the count. A missing status reads as -1 here, not STATUS_STILL.
	       	planDates =new ArrayList<PlanDate>();
			planDates.add(null);
            for (int i=0; i<planMax; i++){
       			try {
		       	   preferences=this.getApplicationContext().getSharedPreferences("ymdtimer", MODE_MULTI_PROCESS);
		       	   PlanDate pd=new PlanDate(
			          preferences.getInt("type"+i, -1),
				      preferences.getInt("year"+i,-1),
				      preferences.getInt("month"+i,-1),
				      preferences.getInt("day"+i,-1),
				      preferences.getInt("dayOfWeek"+i,-1),
					  preferences.getInt("hour"+i,-1),
					  preferences.getInt("minute"+i,-1),
					  preferences.getString("yoteiNaiyou"+i,""),
					  preferences.getInt("status"+i,-1));
					  planDates.add(pd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
	}
	
	// タイムアップ画面処理
	private void dspTimeup()
	{
        // Remembers the music volume so the stop tap can restore it.
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// getView reads arrival rows from this activity's arrivalPlanDates by position. The items
		// added here only set the row count: placeholder plus arrivals.
		ArrivalArrayAdapter adapter = new ArrivalArrayAdapter(this, R.layout.listview);
		for (int i=0; i<(this.arrivalPlanDates.size()); i++) {
			adapter.add(arrivalPlanDates.get(this.arrivalPlanDates.size()-i-1)); // (新しい予定から追加)
        }
        // リストを表示
        ListView lv = new ListView(this);
		lv.setAdapter(adapter);
        
		// 1回以上再生済みを記録する
        int i=0;
        // Starts at 1 to skip the placeholder. The arrivals are the same objects as in planDates,
        // so saveData writes STATUS_PAST for them, and the stop tap later removes the one-time
        // ones.
        for(i=1; i<arrivalPlanDates.size(); i++)
        {
       		arrivalPlanDates.get(i).setStatus(PlanDate.STATUS_PAST);
        }
        saveData();
        // 表示
        this.setContentView(lv);
	}
	
	// 「年月日時分」変更可能な設定画面
	private void dspSet()
	{
		// ボタン番号初期化
		num=0;
		// A new list on every call, so the keypad loops only touch the buttons on the current
		// screen.
		buttons  =new ArrayList<Button>();
		
		// テーブルレイアウト作成
		setLayout = new TableLayout(this);
		setLayout.setBackgroundColor(Color.WHITE);
		setLayout.setGravity(Gravity.CENTER);
		

		// グループ用
		radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// 日時RadioButton
		radioButton = new RadioButton(this); // id 0
		radioButton.setTextColor(Color.BLACK);
		radioButton.setText("日時");
		// Radio IDs equal the PlanDate type constants, so the change listener can assign checkedId
		// straight to inputType.
		radioButton.setId(PlanDate.TYPE_YYYYMMDDHHmm);
		radioButton.setTextSize(12);
		if (inputType==PlanDate.TYPE_YYYYMMDDHHmm)
			radioButton.setChecked(true);    // デフォルトでチェック状態
		radioGroup.addView(radioButton);
		// 毎日RadioButton
		radioButton = new RadioButton(this);// id 4
		radioButton.setTextColor(Color.BLACK);
		radioButton.setText("毎日");
		radioButton.setId(PlanDate.TYPE_HHmm);
		radioButton.setTextSize(12);
		if (inputType==PlanDate.TYPE_HHmm)
			radioButton.setChecked(true);    // デフォルトでチェック状態
		radioGroup.addView(radioButton);
		// 毎週RadioButton
		radioButton = new RadioButton(this);// id 3
		radioButton.setTextColor(Color.BLACK);
		radioButton.setText("毎週");
		radioButton.setId(PlanDate.TYPE_WHHmm);
		radioButton.setTextSize(12);
		if (inputType==PlanDate.TYPE_WHHmm)
			radioButton.setChecked(true);    // デフォルトでチェック状態
		radioGroup.addView(radioButton);
		// 毎月RaioButton
		radioButton = new RadioButton(this);// id 2
		radioButton.setTextColor(Color.BLACK);
		radioButton.setText("毎月");
		radioButton.setId(PlanDate.TYPE_DDHHmm);
		radioButton.setTextSize(12);
		if (inputType==PlanDate.TYPE_DDHHmm)
			radioButton.setChecked(true);    // デフォルトでチェック状態
		radioGroup.addView(radioButton);
		// 毎年RaioButton
		radioButton = new RadioButton(this);// id 1
		radioButton.setTextColor(Color.BLACK);
		radioButton.setText("毎年");
		radioButton.setId(PlanDate.TYPE_MMDDHHmm);
		radioButton.setTextSize(12);
		if (inputType==PlanDate.TYPE_MMDDHHmm)
			radioButton.setChecked(true);    // デフォルトでチェック状態
		radioGroup.addView(radioButton);
		// 種別が変更された場合の処理（ボタンIDが種別）
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching type hides or shows fields and resets the keypad to hour input.
				inputType=checkedId;
				changeType();
			}
		});
		setLayout.addView(radioGroup);

		// テーブル行
		TableRow row;
		
		// テキストビュー: 西暦 [年]
		tvYear = new TextView(this);
		tvYear.setText(timeText[YEAR]+"年");

		// 配置とスタイル
		tvYear.setGravity(Gravity.CENTER);
		tvYear.setSingleLine();
		tvYear.setBackgroundColor(Color.GREEN);
		tvYear.setTextColor(Color.BLACK);
		tvYear.setTextSize(16);

		// Listener
		tvYear.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				// Redraws the field, highlights it red, makes it the input target and restores the
				// digit keys in case weekday mode had relabeled them.
				TextView tv = (TextView)v;
				tv.setText(timeText[YEAR]+"年");
				tv.setBackgroundColor(Color.RED);
				tvMonth.setBackgroundColor(Color.GREEN);
				tvDay.setBackgroundColor(Color.GREEN);
				tvWeek.setBackgroundColor(Color.GREEN);
				tvHour.setBackgroundColor(Color.GREEN);
				tvMinute.setBackgroundColor(Color.GREEN);
				selectText = YEAR;
				// ボタン切替（数字キー1～9を再設定）
				int pos=0;
				for (int i=0; i<=3; i++) {
					for (int j=0; j<=2; j++)
					{
						(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
						(buttons.get(pos)).setEnabled(true);
						(buttons.get(pos)).setVisibility(View.VISIBLE);
						pos++;
						if (pos==9)
							break;
					}
					if (pos==9)
						break;
				}
				(buttons.get(pos)).setEnabled(true);	// 0
				(buttons.get(pos)).setVisibility(View.VISIBLE);
			}
		});

		/* テーブルレイアウトに追加 */
		setLayout.addView(tvYear);
		
		// テキストビュー: 西暦 [月]
		tvMonth = new TextView(this);
		tvMonth.setText(timeText[MONTH]+"月");

		// 配置とスタイル
		tvMonth.setGravity(Gravity.CENTER);
		tvMonth.setSingleLine();
		tvMonth.setBackgroundColor(Color.GREEN);
		tvMonth.setTextColor(Color.BLACK);
		tvMonth.setTextSize(16);

		// Listener
		tvMonth.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				tv.setText(timeText[MONTH]+"月");
				tv.setBackgroundColor(Color.RED);
				tvYear.setBackgroundColor(Color.GREEN);
				tvDay.setBackgroundColor(Color.GREEN);
				tvWeek.setBackgroundColor(Color.GREEN);
				tvHour.setBackgroundColor(Color.GREEN);
				tvMinute.setBackgroundColor(Color.GREEN);
				selectText = MONTH;
				// ボタン切替（数字キー1～9を再設定）
				int pos=0;
				for (int i=0; i<=3; i++) {
					for (int j=0; j<=2; j++)
					{
						(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
						(buttons.get(pos)).setEnabled(true);
						(buttons.get(pos)).setVisibility(View.VISIBLE);
						pos++;
						if (pos==9)
							break;
					}
					if (pos==9)
						break;
				}
				(buttons.get(pos)).setEnabled(true);	// 0
				(buttons.get(pos)).setVisibility(View.VISIBLE);
			}
		});

		// テーブルレイアウトに追加
		setLayout.addView(tvMonth);

		// テキストビュー: 西暦 [日]
		tvDay = new TextView(this);
		tvDay.setText(timeText[DAY]+"日");

		// 配置とスタイル
		tvDay.setGravity(Gravity.CENTER);
		tvDay.setSingleLine();
		tvDay.setBackgroundColor(Color.GREEN);
		tvDay.setTextColor(Color.BLACK);
		tvDay.setTextSize(16);

		// Listener
		tvDay.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				tv.setText(timeText[DAY]+"日");
				tv.setBackgroundColor(Color.RED);
				tvYear.setBackgroundColor(Color.GREEN);
				tvMonth.setBackgroundColor(Color.GREEN);
				tvWeek.setBackgroundColor(Color.GREEN);
				tvHour.setBackgroundColor(Color.GREEN);
				tvMinute.setBackgroundColor(Color.GREEN);
				selectText = DAY;
				// ボタン切替（数字キー1～9を再設定）
				int pos=0;
				for (int i=0; i<=3; i++) {
					for (int j=0; j<=2; j++)
					{
						(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
						(buttons.get(pos)).setEnabled(true);
						(buttons.get(pos)).setVisibility(View.VISIBLE);
						pos++;
						if (pos==9)
							break;
					}
					if (pos==9)
						break;
				}
				(buttons.get(pos)).setEnabled(true);	// 0
				(buttons.get(pos)).setVisibility(View.VISIBLE);
			}
		});

		/* テーブルレイアウトに追加 */
		setLayout.addView(tvDay);

		// テキストビュー: 曜日
		tvWeek = new TextView(this);
		tvWeek.setText(timeText[WEEK]);

		// 配置とスタイル
		tvWeek.setGravity(Gravity.CENTER);
		tvWeek.setSingleLine();
		tvWeek.setBackgroundColor(Color.GREEN);
		tvWeek.setTextColor(Color.BLACK);
		tvWeek.setTextSize(16);

		// Listener
		tvWeek.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				tv.setText(timeText[WEEK]);
				tv.setBackgroundColor(Color.RED);
				tvYear.setBackgroundColor(Color.GREEN);
				tvMonth.setBackgroundColor(Color.GREEN);
				tvDay.setBackgroundColor(Color.GREEN);
				tvHour.setBackgroundColor(Color.GREEN);
				tvMinute.setBackgroundColor(Color.GREEN);
				selectText = WEEK;
				// ボタン切替（曜日キー7個を表示し、残りは隠す）
				for (int  i=0; i<=9; i++)
				{
					if (i<7)
					{
						(buttons.get(i)).setText(weekDsp[i]); // 曜日入力
						(buttons.get(i)).setEnabled(true);
						(buttons.get(i)).setVisibility(View.VISIBLE);
					} else {
						(buttons.get(i)).setEnabled(false);
						(buttons.get(i)).setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		// Hidden at first; changeType at the end of dspSet sets the final visibility for
		// inputType.
		tvWeek.setEnabled(false);
		tvWeek.setVisibility(View.INVISIBLE);

		// テーブルレイアウトに追加
		setLayout.addView(tvWeek);

		// テキストビュー: 時
		tvHour = new TextView(this);
		tvHour.setText(timeText[HOUR]+"時");

		// 配置とスタイル
		tvHour.setGravity(Gravity.CENTER);
		tvHour.setSingleLine();
		// Red from the start because selectText begins at HOUR.
		tvHour.setBackgroundColor(Color.RED);
		tvHour.setTextColor(Color.BLACK);
		tvHour.setTextSize(16);

		// Listener
		tvHour.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				tv.setText(timeText[HOUR]+"時");
				tv.setBackgroundColor(Color.RED);
				tvYear.setBackgroundColor(Color.GREEN);
				tvMonth.setBackgroundColor(Color.GREEN);
				tvDay.setBackgroundColor(Color.GREEN);
				tvWeek.setBackgroundColor(Color.GREEN);
				tvMinute.setBackgroundColor(Color.GREEN);
				selectText = HOUR;
				// ボタン切替（数字キー1～9を再設定）
				int pos=0;
				for (int i=0; i<=3; i++) {
					for (int j=0; j<=2; j++)
					{
						(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
						(buttons.get(pos)).setEnabled(true);
						(buttons.get(pos)).setVisibility(View.VISIBLE);
						pos++;
						if (pos==9)
							break;
					}
					if (pos==9)
						break;
				}
				(buttons.get(pos)).setEnabled(true);	// 0
				(buttons.get(pos)).setVisibility(View.VISIBLE);
			}
		});

		// テーブルレイアウトに追加
		setLayout.addView(tvHour);

		// テキストビュー: 分
		tvMinute = new TextView(this);
		tvMinute.setText(timeText[MINUTE]+"分");

		// 配置とスタイル
		tvMinute.setGravity(Gravity.CENTER);
		tvMinute.setSingleLine();
		tvMinute.setBackgroundColor(Color.GREEN);
		tvMinute.setTextColor(Color.BLACK);
		tvMinute.setTextSize(16);

		// Listener
		tvMinute.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				tv.setText(timeText[MINUTE]+"分");
				tv.setBackgroundColor(Color.RED);
				tvYear.setBackgroundColor(Color.GREEN);
				tvMonth.setBackgroundColor(Color.GREEN);
				tvDay.setBackgroundColor(Color.GREEN);
				tvWeek.setBackgroundColor(Color.GREEN);
				tvHour.setBackgroundColor(Color.GREEN);
				selectText = MINUTE;
				// ボタン切替（数字キー1～9を再設定）
				int pos=0;
				for (int i=0; i<=3; i++) {
					for (int j=0; j<=2; j++)
					{
						(buttons.get(pos)).setText(buttonDsp[i][j]); // 数字（時間）入力
						(buttons.get(pos)).setEnabled(true);
						(buttons.get(pos)).setVisibility(View.VISIBLE);
						pos++;
						if (pos==9)
							break;
					}
					if (pos==9)
						break;
				}
				(buttons.get(pos)).setEnabled(true);	// 0
				(buttons.get(pos)).setVisibility(View.VISIBLE);
			}
		});

		// テーブルレイアウトに追加
		setLayout.addView(tvMinute);
		
       	// 予定内容入力欄を用意（strでの受け取りを予定）
      	yoteiNaiyou = new EditText(this);
      	yoteiNaiyou.setMaxLines(1);
      	yoteiNaiyou.setTextSize(14);
      	yoteiNaiyou.setTextColor(Color.BLACK);
      	// テキスト入力
      	yoteiNaiyou.setInputType(InputType.TYPE_CLASS_TEXT);
  		// Empty content shows placeholder text and keeps strYoteiNaiyou null.
  		if (strYoteiNaiyou==null||"".equals(strYoteiNaiyou))
  		{
      		yoteiNaiyou.setText("-- 予定内容 --");
      		strYoteiNaiyou=null;
  		} else {
      		yoteiNaiyou.setText(strYoteiNaiyou);
  		}
      	yoteiNaiyou.setHeight(40);
      	yoteiNaiyou.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 初期表示文字列ならクリア
				EditText et=(EditText)arg0;
				// Clears the field only while it still shows the placeholder, so typed text
				// survives a tap.
				if ("-- 予定内容 --".equals(et.getText().toString())){
					yoteiNaiyou.setText("");
					strYoteiNaiyou=null;
				}
			}
      	});
      	
      	setLayout.addView(yoteiNaiyou);
		
		// 配列：ボタン 1～9（数字）
      	for (int i=0; i<3; i++)
		{
			// テーブル行
			row = new TableRow(this);

			// テーブル行設定
			row.setLayoutParams(new TableRow.LayoutParams(FP,WC));
			row.setGravity(Gravity.CENTER);
			
			setLayout.addView(row);
			
			// 行数分列作成
			for (int j=0; j<4; j++)
			{
				// ボタン作成
				final Button btn = new Button(this);
				btn.setText(buttonDsp[i][j]);
				// 配置とスタイル
				if (j==3) {
					switch (i)
					{
					case 0: // 予定一覧ボタン
						btn.setOnClickListener(new OnClickListener () {
							
							@Override
							public void onClick(View v) {
								// Reloads first, so the list shows what is stored now. A size
								// above 1 means at least one real plan besides the placeholder.
								reloadData(); // 保存データ読み込み
								if(planDates.size()>1)
									dspList(); // 保存されたデータから一覧表示
								else
									Toast.makeText(activity,"登録された予定はありません。", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 1: // 予定内容クリアボタン
						btn.setOnClickListener(new OnClickListener () {

							@Override
							public void onClick(View v) {
								yoteiNaiyou.setText("");
								strYoteiNaiyou=null;
							}
						});
						break;
					case 2: // 現在日時ボタン
						btn.setOnClickListener(new OnClickListener () {
							
							@Override
							public void onClick(View v) {
								// 現在日時を取得しセット
								Calendar calendar = Calendar.getInstance(); 
								// Also updates selectWeek to today.
								setTime(calendar);
								tvYear.setText(timeText[YEAR]+"年");
								tvMonth.setText(timeText[MONTH]+"月");
								tvDay.setText(timeText[DAY]+"日");
								tvWeek.setText(timeText[WEEK]);
								tvHour.setText(timeText[HOUR]+"時");
								tvMinute.setText(timeText[MINUTE]+"分");
							}
						});
						break;
					}
				}
				else {
					// Incremented before the listener is created, so row 0, column 0 gets 1 and
					// row 2, column 2 gets 9.
					num++;
					buttons.add(btn);	// 追加。テキスト・数字入力設定
					btn.setOnClickListener(new OnClickListener () {
						
						// The field initializer copies num when the listener is constructed, so
						// each button keeps its own digit while num keeps changing.
						private String strNum = num+"";
						@Override
						public void onClick(View v) {
							// 選択中の部品に入力
							switch(selectText)
							{
							case YEAR:
							case MONTH:
							case DAY:
							case HOUR:
							case MINUTE:
								// Shifts the digit in from the right. E.g. hour "09" then key 1
								// gives "91", then key 5 gives "15"; year "2024" then key 5 gives
								// "0245". Out-of-range results are caught only at registration.
								timeText[selectText]=timeText[selectText].substring(1)+strNum;
								break;
							case WEEK:
								// In weekday mode the button's digit is the Calendar weekday, e.g.
								// the button labeled Sunday holds "1".
								selectWeek=Integer.parseInt(strNum);
								timeText[selectText]=PlanDate.getWeekString(selectWeek);
								break;
							}
							tvYear.setText(timeText[YEAR]+"年");
							tvMonth.setText(timeText[MONTH]+"月");
							tvDay.setText(timeText[DAY]+"日");
							tvWeek.setText(timeText[WEEK]);
							tvHour.setText(timeText[HOUR]+"時");
							tvMinute.setText(timeText[MINUTE]+"分");
						}
					});
				}
				row.addView(btn);
			}
		}
		// 最終行（0,登録）テーブル行
		row = new TableRow(this);

		final TableRow.LayoutParams params = new TableRow.LayoutParams(FP, WC);
		// 0
		final Button btn = new Button(this);
		Button b=null;
		btn.setText(buttonDsp[3][0]);
		// Becomes index 9 of buttons, the slot the keypad-reset code re-enables as the 0 key.
		buttons.add(btn);	// 追加

		btn.setOnClickListener(new OnClickListener () {
			
			@Override
			public void onClick(View v) {
				// The 0 key changes nothing in weekday mode, where it is also hidden.
				switch(selectText)
				{
				case YEAR:
				case MONTH:
				case DAY:
				case HOUR:
				case MINUTE:
					timeText[selectText]=timeText[selectText].substring(1)+"0";
					break;
				}
				tvYear.setText(timeText[YEAR]+"年");
				tvMonth.setText(timeText[MONTH]+"月");
				tvDay.setText(timeText[DAY]+"日");
				tvWeek.setText(timeText[WEEK]);
				tvHour.setText(timeText[HOUR]+"時");
				tvMinute.setText(timeText[MINUTE]+"分");
			}
		});

		// テーブル行に追加
		row.addView(btn, params);
		row.setGravity(Gravity.CENTER);
		
		// 「登録」ボタン品
		// 登録カラムは３列合併
		final TableRow.LayoutParams cr = new TableRow.LayoutParams(FP, WC );
		// Lets the register button fill the three columns next to the 0 key.
		cr.span=3;
		
		b = new Button(this);
		b.setText(buttonDsp[3][1]);
		b.setOnClickListener(new OnClickListener () {
			
			@Override
			public void onClick(View v) {
				// 入力チェック
				Calendar calender = Calendar.getInstance();
				int nowYear=calender.get(Calendar.YEAR);
				String str;
				// 入力値チェックと予定作成
				try {
					str=yoteiNaiyou.getText().toString();
					// Only upper bounds and the year are checked, e.g. month "00" passes here. Any
					// parse failure or out-of-range value is thrown so both paths reach the same
					// error toast.
					if (Integer.parseInt(timeText[YEAR])<nowYear ||
						Integer.parseInt(timeText[MONTH])>12 ||
						Integer.parseInt(timeText[DAY])>31 ||
						Integer.parseInt(timeText[HOUR])>23 ||
						Integer.parseInt(timeText[MINUTE])>59)
					{
						throw new Exception();
					}
					// 予定作成
					inputPlanDate = new PlanDate(
							inputType,                       // 入力コントロールの種別
							Integer.parseInt(timeText[YEAR]),
							Integer.parseInt(timeText[MONTH]),
							Integer.parseInt(timeText[DAY]),
							selectWeek,                      // 入力コントロールの曜日(int)
							Integer.parseInt(timeText[HOUR]),
							Integer.parseInt(timeText[MINUTE]),
							str,  // 予定内容
							PlanDate.STATUS_STILL);   // ステータス（０：それ以外）
				} catch (Exception e) {
					Toast.makeText(activity, "入力した日時に異常があります。",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}
				// 未来日時か確認
				Calendar cal=Calendar.getInstance();
				// Calendar.compareTo returns 1 only when the plan's calendar is later than now.
				// Equal or earlier times are rejected with a toast and nothing is saved.
				if (inputPlanDate.getCalendar().compareTo(cal)==1){// 未来日付
					planDates.add(inputPlanDate);
				} else {
					Toast.makeText(activity, "入力した日時は既に過ぎています。", Toast.LENGTH_SHORT).show();
					return;
				}
				// Saves before the alarm is set, so the started service can read the new plan from
				// preferences.
				saveData();//セーブ

		        // 定期起動（15秒）
				if (planDates.size()>=2)
				{
					// Each registration builds the same PendingIntent, with the same request code
					// and FLAG_UPDATE_CURRENT, cancels it and sets it again, so only one repeating
					// alarm is kept. setInexactRepeating lets the system shift the 15-second
					// period, and the first run is due immediately.
					Intent intent = new Intent(activity, MainService.class);
					intent.setPackage("jp.eldeza.apli.ymdtimer");
					PendingIntent sender = PendingIntent.getService(activity, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				    am.cancel(sender);
				    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15*1000,sender);
				}

				Toast.makeText(activity, "予定を登録しました。", Toast.LENGTH_SHORT).show();
			}
		});

		// テーブル行に追加
		row.addView(b, cr);

		// テーブルレイアウトに追加
		setLayout.addView(row);
		
		// 音量調整スクロール
        volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar = new SeekBar(this);
        // Progress is a percentage from 0 to 100 of the stream's maximum volume.
        seekBar.setMax(100);
        vol=preferences.getFloat("vol", -1);	// 初実行の初期化
        if (vol==-1){
        	// First run sets 50%, e.g. volMax 15 gives vol 7.5. Otherwise progress is derived
        	// back, e.g. 7.5*100/15 gives 50.
        	vol = volMax / 100 * 50;
        	seekBar.setProgress(50);
    		editor.putFloat("vol", vol);
    		editor.commit();
        } else {
        	int p=(int)(vol*100/volMax);
        	seekBar.setProgress(p);
        }
        seekBar.setOnSeekBarChangeListener( new OnSeekBarChangeListener(){
        	@Override
        	public  void  onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        	{
        		
        	}
        	@Override
        	public  void  onStartTrackingTouch(SeekBar seekBar)
        	{
        		
        	}
	        @Override
	        public  void  onStopTrackingTouch(SeekBar seekBar)
	        {
	        	int progress=seekBar.getProgress();
	        	// Example: progress 80 with volMax 15 gives 12.0. The value is only saved here;
	        	// the stream volume is set from it when the alarm screen starts.
	        	vol = volMax / 100 * progress;
	    		editor.putFloat("vol", vol);
	    		editor.commit();
	        }
        });
        setLayout.addView(seekBar);
		
		// Runs last because it touches the field views and the buttons list, which must already
		// exist.
		changeType();
		
		// テーブルレイアウトを画面表示（設定画面）
		setContentView(setLayout);
	}

	// 予定一覧画面
	private void dspList()
	{
		// Adds every entry including the null placeholder, so position 0 becomes the header row
		// and position i is planDates index i.
		PlanArrayAdapter adapter = new PlanArrayAdapter(this, R.layout.listview2);
		for (int i=0; i<planDates.size(); i++) {
			adapter.add(planDates.get(i));
		}
        // リストを表示
        ListView lv = new ListView(this);
		lv.setAdapter(adapter);
        this.setContentView(lv);
	}
		
	// 保存データのリスト「予定一覧」
	private class PlanArrayAdapter extends ArrayAdapter<PlanDate>{
		private LayoutInflater inflater;
		private int layout;
		/**
		 * This inner list hides the activity field of the same name, so getView reads the
		 * adapter's own copy, filled through add.
		 */
		private  ArrayList<PlanDate> planDates = new ArrayList<PlanDate>();
		public PlanArrayAdapter(Context context, int layout) {
			super(context, layout);
			this. inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = layout;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			Button btn;
			
	        // Viewを作成したものをpositionによって、表示させる
	        if (convertView == null) {
	            convertView = inflater.inflate(layout, null);
	        }
	        
	        // 先頭行はタイトル
	        if (position==0){
	           	// The header row hides both buttons; tapping its text returns to the entry screen.
	           	btn = convertView.findViewById(R.id.btnEdt);
	        	btn.setEnabled(false); btn.setVisibility(View.INVISIBLE);
	           	btn = convertView.findViewById(R.id.btnDel);
	        	btn.setEnabled(false); btn.setVisibility(View.INVISIBLE);
	           	tv = convertView.findViewById(R.id.tvPlan); 
	           	tv.setText("《予定一覧》\n※この行をタッチすると戻ります");
	           	tv.setOnClickListener(new OnClickListener(){
	   				@Override
	   				public void onClick(View v) {
	   					dspSet();
	   				}
	           	});
	           	return convertView;
	        } 
	        
	        // 操作対象の行位置
 	        MainActivity.this.delPos=position;
           	btn = convertView.findViewById(R.id.btnEdt);
           	btn.setText("変更");
        	btn.setEnabled(true); btn.setVisibility(View.VISIBLE);
        	// setVar passes the row position into the anonymous listener, which has no
        	// constructor. The position equals the planDates index because rows mirror planDates
        	// with the placeholder at 0.
        	btn.setOnClickListener(new View.OnClickListener() {
        		private int pos;
		        @Override
		        public void onClick(View v) {
		       		dspDialogEdt(pos);
		        }
		        public View.OnClickListener setVar(int pos) {   // ここでonClick処理にパラメータを渡す
		        	this.pos = pos;
		        	return this;
		        }
		    }.setVar(position));
           	
	        btn = convertView.findViewById(R.id.btnDel);
           	btn.setText("削除");
        	btn.setEnabled(true); btn.setVisibility(View.VISIBLE);
        	btn.setOnClickListener(new View.OnClickListener() {
		        private int pos;
		        @Override
		        public void onClick(View v) {
		       		dspDialogDel(pos);
		        }
		        public View.OnClickListener setVar(int pos) {   // ここでonClick処理にパラメータを渡す
		        	this.pos = pos;
		        	return this;
		        }
		    }.setVar(position));

           	tv= convertView.findViewById(R.id.tvPlan); 
           	// Clears any header listener left on a recycled view, so tapping a plan row does not
           	// leave the list.
           	tv.setOnClickListener(null);
        	tv.setText(getPlanText(planDates.get(position)));
	        return convertView;
	    }
		public void add(PlanDate pd) {
		        super.add(pd);
		        // Keeps the inner list in step with the ArrayAdapter's items, so positions match.
		        planDates.add(pd);
		}
	}

	
	// 保存データのリスト「到着した予定一覧」
	private class ArrivalArrayAdapter extends ArrayAdapter<PlanDate>{
		private LayoutInflater inflater;
		private int layout;
		private  ArrayList<PlanDate> arPlanDates = new  ArrayList<PlanDate>();
		public ArrivalArrayAdapter(Context context, int layout) {
			super(context, layout);
			this. inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = layout;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			
	        // Viewを作成したものをpositionによって、表示させる
	        if (convertView == null) {
	            convertView = inflater.inflate(layout, null);
	        }
	        
	        tv= convertView.findViewById(R.id.TextView01);
	        // The header row has white text on black; tap handling uses pushCnt.
	        if (position==0){
	        	tv.setText("《到来済み予定一覧》\n※この行をタッチすると音が停止し、もう一回タッチすると戻ります");
	        	tv.setBackgroundColor(Color.BLACK);
	        	tv.setTextColor(Color.WHITE);
	            tv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// 音を止める
						if (pushCnt==0){
							pushCnt=1;
	        				// Stops the loop and drops the thread reference, so a later timeup
	        				// resume can start a new thread.
	        				threadLoopFlg = false;
	        				trd=null;
        					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
        							ringVolume,
        							0);
	        				// Walks backwards so a removal never shifts an index still to be
	        				// visited, and stops before the placeholder at 0. Only one-time plans
	        				// marked past are removed; recurring plans stay.
	        				int i=0;
        					// 再生済みの日時指定予定を削除
                            for(i=planDates.size()-1; i>0; i--) // iは変更する予定番号を指定
                            {
                                if (planDates.get(i).getStatus() == PlanDate.STATUS_PAST){
      		                      	if (
                                            planDates.get(i).getType() == PlanDate.TYPE_YYYYMMDDHHmm
                                        ){
                                            planDates.remove(i);
		                    	    	}
	                        	}
	                        }
        					// Saves the shortened list and clears timeupFlg, so the next resume
        					// shows the entry screen.
        					saveData();
        					// タイムアップ状態を解除
        					editor.putBoolean("timeupFlg", false);
        					editor.commit();
						} else if (pushCnt==1){
							// 戻る
							pushCnt=0;
							
							// Resets the form to the current time before rebuilding the entry
							// screen.
							Calendar calendar = Calendar.getInstance(); 
							setTime(calendar);
							dspSet();
						}
					}
	            });
	        } else {
	            // Arrival rows are read from the activity list by position, since position 0 is
	            // the header.
	            tv.setText(getPlanText(arrivalPlanDates.get(position)));
	            tv.setBackgroundColor(Color.YELLOW);
	            tv.setTextColor(Color.BLACK);
	            // An empty listener replaces any header listener on a recycled view.
	            tv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					}
	            });
	        }
	        
	        return convertView;
	    }
		public void add(PlanDate arPd) {
		        super.add(arPd);
		        arPlanDates.add(arPd);
		}
	}

	// 予定を表示用文字列に変換する
	private String getPlanText(PlanDate pd)
	{
		// Values are not zero-padded, e.g. "毎日 9時5分". An unknown type leaves planText null, which
		// string concatenation shows as "null".
		String planText=null,dsp="";
		switch (pd.getType()){
		case PlanDate.TYPE_YYYYMMDDHHmm:
			planText=pd.getYear()+"年 "+pd.getMonth()+"月"+pd.getDay()+"日("+PlanDate.getWeekString(pd.getDayOfWeek())+") "+pd.getHour()+"時"+pd.getMinute()+"分";
			break;
		case PlanDate.TYPE_MMDDHHmm:
			planText="毎年 "+pd.getMonth()+"月"+pd.getDay()+"日 "+pd.getHour()+"時"+pd.getMinute()+"分";
			break;
		case PlanDate.TYPE_DDHHmm:
			planText="毎月 "+pd.getDay()+"日 "+pd.getHour()+"時"+pd.getMinute()+"分";
			break;
		case PlanDate.TYPE_WHHmm:
			planText="毎週 "+PlanDate.getWeekString(pd.getDayOfWeek())+"曜日 "+pd.getHour()+"時"+pd.getMinute()+"分";
			break;
		case PlanDate.TYPE_HHmm:
			planText="毎日 "+pd.getHour()+"時"+pd.getMinute()+"分";
			break;
		}
		dsp=planText+"\n"+
			pd.getYoteiNaiyou();
		
		return dsp;
	}
	
	// 予定削除ダイアログ
	private int delPos=0;
    /**
     * Stores pos in delPos, which the OK listener copies into its own field when the dialog is
     * built.
     */
    private void dspDialogDel(final int pos){
        this.delPos=pos;
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // 設定
        alertDialog.setTitle("予定削除");
        alertDialog.setMessage("この予定を削除します。\nよろしいですか？");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	private int pos=delPos;
            public void onClick(DialogInterface dialog, int which) {
				// pos is a planDates index that already counts the placeholder.
				planDates.remove(pos); // 指定予定を削除
				// 保存処理
				saveData();

			  	// 予定が無くなったら設定画面へ戻る
			  	if (planDates.size()>1){
					dspList();
			  	} else
					dspSet();
            }
        });
        alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // ダイアログ表示
        alertDialog.show();
    }
	
	// 予定編集ダイアログ
    private void dspDialogEdt(final int pos){
        // Same delPos hand-off as the delete dialog.
        this.delPos=pos;
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // 設定
        alertDialog.setTitle("予定変更");
        alertDialog.setMessage("この予定を変更します。\nこのボタンをタッチすると\nこの元データが削除されます\nがよろしいですか？");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	private int pos=delPos;
            public void onClick(DialogInterface dialog, int which) {

            	// 編集する予定を表示
            	setTime(planDates.get(pos).getCalendar());
            	strYoteiNaiyou=planDates.get(pos).getYoteiNaiyou();
            	inputType=planDates.get(pos).getType();
				planDates.remove(pos); // 指定予定を削除
			  	// 保存処理でデータ保存
				saveData();//セーブ
				// 編集（設定）画面
				dspSet();
            }
        });
        alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // ダイアログ表示
        alertDialog.show();
    }
	
	/**
	 * オプションメニューを表示する時に呼ばれる
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// メニュー項目を追加
		// menu.add(グループID, アイテムID, 表示順序, タイトル);
	    menu.add(0, 1, 0, "プライバシーポリシー");
	    menu.add(0, 2, 0, "Sample Apps Home Page");
	    
		return true;
	}

	/**
	 * オプションメニューが選択されたときに呼ばれる
	 * 
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
		    // 「プライバシーポリシー」ボタンを押した場合
			
		    // R.layout.main.xmlのレイアウトに変更
		    this.setContentView(R.layout.main);
		    
		    // WebView ライブラリの呼び出し
		    WebView webview = findViewById(R.id.webview);

		    webview.loadUrl("https://apps.example/android_appli/ex/privacy_policy.html");
            break;
		case 2:
		    // 「ホームページ」ボタンを押した場合
			
		    // R.layout.main.xmlのレイアウトに変更
		    this.setContentView(R.layout.main);
		    
		    // WebView ライブラリの呼び出し
		    WebView webview2 = findViewById(R.id.webview);
		    WebSettings webSettings = webview2.getSettings();

		    // Javascriptを有効に変更
		    webSettings.setJavaScriptEnabled(true);
		    // Webﾋﾞｭｰ起動
		    webview2.loadUrl("https://apps.example/home/");
		    break;
		default:
		    break;
		}

		return true;
	}

	/**
	 * オプションメニューを開く直前に呼ばれる
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Returning true keeps the menu shown.
		return true;
	}
}
