/*
 * Hosts the counter screen as the view side of a model–controller pair. onCreate builds a
 * MainModel, registers this activity for its counter and folder callbacks, wraps it in a
 * MainController, and calls controller.init(). User actions go to the controller, while model
 * callbacks such as onCountChange and onCounterAdded are forwarded to CounterViewManager, which
 * owns the counter views inside the counters layout. The activity also handles sound and vibration
 * feedback, the history dialog, the options menu that changes with the number of selected
 * counters, folder titles, and backup export and import through activity-result launchers.
 */
package com.valvirel.watasiha.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvirel.watasiha.counter.Dialog.ClickButton;
import com.valvirel.watasiha.counter.Dialog.ConfirmationDialog;
import com.valvirel.watasiha.counter.Dialog.EditItemDialog;
import com.valvirel.watasiha.counter.Dialog.FolderCounterPicker;
import com.valvirel.watasiha.counter.Dialog.FolderDialog;
import com.valvirel.watasiha.counter.Dialog.LoadBackupDialog;
import com.valvirel.watasiha.counter.Dialog.NumberPickerDialog;
import com.valvirel.watasiha.counter.backup.ExportIntentService;
import com.valvirel.watasiha.counter.backup.LoadBackup;
import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.Time;
import com.valvirel.watasiha.mylibrary.mView;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AdActivity implements MainView, MainModel.Observer, MainModel.FolderObserver {
	private Vib vib;
	/**
	 * Package-visible statics filled in init() and setActionBarSize(), so other classes in the
	 * package can read screen metrics without a reference to this activity.
	 */
	static float density;
	static int mActionBarSize;

	/**
	 * Only valid between onResume, which creates it, and onPause, which releases it;
	 * playFromSoundPool relies on that window.
	 */
	private SoundPool mSoundPool;
	private int mSoundId;
	private int minusSoundId;

	static int dispHeight;
	static int dispWidth;

	private Toolbar toolbar;

	private LinearLayout counters;
	private MainController controller;
	private CounterViewManager counterViewManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The observers are attached before the controller exists, and counterViewManager is built
		// before controller.init(), because the callbacks below dereference both controller and
		// counterViewManager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainModel model = new MainModel(this);
		model.setObserver(this);
		model.addFolderObserver(this);
		controller = new MainController(this, model);
		counterViewManager = new CounterViewManager(controller);
		controller.init();
	}

	@Override
	public void init(){
		// The assignment inside the call keeps the toolbar in a field so setActionBarTitle and
		// setTitleColor can change it later.
		setSupportActionBar(toolbar = findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		density = getResources().getDisplayMetrics().density;
		dispHeight = getDispHeight();
		dispWidth = getDispWidth();
		counters = findViewById(R.id.counters);
		setActionBarSize();
		FloatingActionButton fab = findViewById(R.id.fab);
		// The floating button is the entry point for creating a counter; it opens an
		// EditItemDialog with empty name, step 1 and black on white.
		fab.setOnClickListener((view) -> showCreateItemDialog());
		vib = new Vib(this);
	}

	@Override
	public void showDecrementConfirmation(int index, String name) {
		String message = getString(R.string.warning_decrement) + "\n" + name;
		// Choosing yes repeats the decrease through the controller with the flag set to true;
		// choosing no leaves the count untouched.
		new ConfirmationDialog(
			this,
			getString(R.string.dialog_decrease_title),
			message,
			new ClickButton() {
				@Override
				public void yes() {
					controller.decreaseCount(index, true);
				}

				@Override
				public void no() {
				}
			}
		).show();
	}

	@Override
	public void showHistoryDialog(int index, String name, int textColor, int color, List<CountTimestampPair> list) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_history);
		mView.setDialogWidthFull(dialog);
		dialog.findViewById(R.id.close).setOnClickListener((view) -> dialog.dismiss());
		// setTitle
		TextView title = dialog.findViewById(R.id.title);
		title.setText(name);
		title.setTextColor(textColor);
		title.setBackgroundColor(color);
		// action spinner shows the message of the selected action
		final TextView message = dialog.findViewById(R.id.message);
		String[] messages = getResources().getStringArray(R.array.history_action_message);
		final Spinner spinner = dialog.findViewById(R.id.actions);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position indexes the message array directly, so the array needs at
				// least as many entries as the spinner has actions.
				message.setText(messages[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first message so the text is never left stale when the
				// selection clears.
				message.setText(messages[0]);
			}
		});

		//for history
		LinearLayout items = dialog.findViewById(R.id.items);

		int todayColor = Color.argb(100, 0, 255, 0);
		int olderColor = Color.argb(100, 100, 100, 100);
		int textBackgroundColor = Color.TRANSPARENT;
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
		// Zero marks that no row has been added yet, so no gap row appears above the first entry.
		long lastTimestamp = 0;
		int newerCountSum = 0;
		for (CountTimestampPair pair: list) {
			String datetime = Time.formatDateTime(this, pair.getTimestamp());
			// Entries from today get a translucent green background, and older ones a translucent
			// grey.
			final int rowColor = Time.isToday(pair.getTimestamp()) ? todayColor : olderColor;
			if (lastTimestamp > 0) {
		        TextView gap = new TextView(this);
		        gap.setLayoutParams(param);
		        gap.setText(Time.convertMilliSec(lastTimestamp - pair.getTimestamp()));
		        gap.setGravity(Gravity.END);
		        items.addView(gap);
			}
	        ElapsedView item = new ElapsedView(this);
	        item.setColor(textBackgroundColor, rowColor);
	        item.setTextColor(Color.BLACK);
	        item.setTextSize(16);
	        item.setText(String.format(Locale.ENGLISH, "%s \n   +%d (-%d)", datetime, pair.getCount(), newerCountSum));
	        item.start(pair.getTimestamp());
	        items.addView(item);
	        // The action is read from the spinner when the row is tapped, not when it was built,
	        // so changing the spinner after the dialog opens changes what a tap does.
	        item.setOnClickListener((view) -> {
				String datetimeCount = datetime + ", " + pair.getCount();
		        switch (spinner.getSelectedItemPosition()) {
	        		case 0: // back to
	        			// Only the back-to and delete actions ask for confirmation, and only when
	        			// the setting is on; editing and moving always go through their own picker
	        			// dialogs.
	        			if (Setting.isConfirmDeleteHistory) {
							String action = spinner.getSelectedItem().toString();
        					new AlertDialog.Builder(this)
        					.setTitle(action)
        					.setMessage(messages[0] + "\n\n" + datetimeCount)
    						.setPositiveButton(action, (di, which) -> controller.backTo(index, pair, list))
    						.setNegativeButton(R.string.cancel, (di, which) -> di.dismiss())
    						.show();
	        			} else
	        				controller.backTo(index, pair, list);
	        			break;
	        		case 1: // delete
	        			if (Setting.isConfirmDeleteHistory) {
							String action = spinner.getSelectedItem().toString();
        					new AlertDialog.Builder(this)
        					.setTitle(action)
        					.setMessage(messages[1] + "\n\n" + datetimeCount)
    						.setPositiveButton(action, (di, which) -> controller.deleteCount(index, pair))
    						.setNegativeButton(R.string.cancel, (di, which) -> di.dismiss())
    						.show();
	        			} else
		        			controller.deleteCount(index, pair);
	        			break;
	        		case 2: // edit count
	        			new NumberPickerDialog(this, name, datetimeCount + "\nupdate increment to ", textColor, color,
	        					(number) -> controller.updateCount(index, pair, number)).show();
	        			break;
	        		case 3: // move
        				new FolderCounterPicker(this, name, datetimeCount + "\nmove to", textColor, color,
        						(folder, counterLabel) -> controller.moveCount(index, pair, folder, counterLabel)).show();
	        			break;
        		}
        		// The history dialog closes right after any tap; the confirmation or picker shown
        		// from the tap is a separate dialog and stays open.
        		dialog.dismiss();
	        });
	        // Updated after the row is built, so a row's own count is never part of its "-n"
	        // figure.
	        newerCountSum += pair.getCount();
	        lastTimestamp = pair.getTimestamp();
		}
		dialog.show();
	}

	@Override
	public void showCounterMenu(int index, String name, int textColor, int color) {
		counterViewManager.showMenu(this, index, name, textColor, color, this);
	}

	@Override
	public void tapCounterInMultiChoiceMode(int index)
    {
		counterViewManager.tapCounterInMultiChoiceMode(this, index);
	}

	void showRecord(String counterLabel) {
		final Intent intent = new Intent(this, ShowRecord.class);
		intent.putExtra("pass", new String[]{"flick", counterLabel});
		startActivity(intent);
	}

	private void notify(String action) {
		// Sound and vibration are checked against separate static flags on CounterView, so either,
		// both or neither may fire.
		if (CounterView.isPlaySound)
			playFromSoundPool(action);
		if (CounterView.isVibrate)
			vibrate(action);
	}

	@Override
	public void onCountChange(int index, int delta, int dailyCount, long total, long lastModified) {
		counterViewManager.onCountChange(index, dailyCount, total, lastModified);
		// Any delta that is not positive, including zero, gives the minus sound and vibration.
		notify(delta > 0 ? "+" : "-");
	}

	@Override
	public void onCounterDelete(List<Integer> indices) {
		counterViewManager.onDelete(this, indices, counters);
	}
	@Override
	public void onCounterRename(int index, String name) {
		counterViewManager.onRename(index, name);
	}
	@Override
	public void onCounterAdded(String name, int count, long total, long lastModified, int textColor, int color) {
		// The new view is added through the manager, which receives the counters layout to place
		// it in.
		CounterView counterView = new CounterView(this, counters, controller);
		counterView.setColor(textColor, color);
		counterView.setText(name, count, total, lastModified);
		counterViewManager.onCounterAdd(counterView, counters);
	}
	@Override
	public void onCountersCleared() {
		// The layout is emptied first and the manager is then cleared, so both start again from no
		// counters.
		counters.removeAllViews();
		counterViewManager.clear(this);
	}
	@Override
	public void onCounterColorSet(int index, int textColor, int color) {
		counterViewManager.onColorSet(index, textColor, color);
	}

	@Override
	public void onShareMessageBuild(String message) {
		sendMessage(message);
	}

	// 共有
	private void sendMessage(String text) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "counter");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		startActivity(intent);
		counterViewManager.cancelMultiChoiceMode(this);
	}

	@Override
	public void onShareAllDataResult(final String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(final int resource) {
		// resource is a string resource id, used directly as the dialog message.
		new AlertDialog.Builder(this)
			.setMessage(resource)
			.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
			.show();
	}


    /** --- lifecycle --- */

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}


	@Override
	public void onStart() {
		super.onStart();
	}


    /**
     * メニューの設定
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


    /**
     * メニューの選択時の処理
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// MyMenu runs first for every item id; the branches below then add the activity's own
		// handling for backup, reset and folder items.
		MyMenu.getInstance().executeAction(this, id, counterViewManager);

		if (id == R.id.create_backup)
			launchCreateBackup();
		else if (id == R.id.load_backup) {
			loadOldBackupOrNewBackup();
		} else if (id == R.id.resetAllCounters) {
			// The positive button resets only today's data and the negative button resets
			// everything; there is no separate cancel button.
			new AlertDialog.Builder(this)
				.setTitle(R.string.resetAllCounters)
				.setMessage(R.string.warning_reset_all)
				.setPositiveButton(R.string.dialog_delete_today, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						controller.resetTodaysData();
					}
				})
				.setNegativeButton(R.string.dialog_delete_all, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						controller.resetAllData();
					}
				}).show();
		}
		else if (id == R.id.action_folder) {
			showFolderDialog();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem showRecord = menu.findItem(R.id.action_show_record);
		MenuItem settings = menu.findItem(R.id.action_settings);
		MenuItem cancel = menu.findItem(R.id.action_cancel);
		MenuItem delete = menu.findItem(R.id.action_delete);
		MenuItem edit = menu.findItem(R.id.action_edit_item);
		MenuItem folder = menu.findItem(R.id.action_folder);
		MenuItem reset = menu.findItem(R.id.action_reset);
		MenuItem manual = menu.findItem(R.id.action_show_manual);
		MenuItem share = menu.findItem(R.id.action_share);
		MenuItem showMaxMin = menu.findItem(R.id.action_show_maxmin);
		MenuItem moveTo = menu.findItem(R.id.action_move);
		// The number of selected counters sets the menu: 0 is the normal mode, 1 shows every
		// selection action including edit, and 2 or more hides edit but keeps delete, reset, share
		// and move.
		if(counterViewManager.getSelectedSize() == 0) {
			// not in multi choice mode
			showRecord.setVisible(true);
			settings.setVisible(true);
			cancel.setVisible(false);
			delete.setVisible(false);
			edit.setVisible(false);
			reset.setVisible(false);
			folder.setVisible(true);
			manual.setVisible(true);
			share.setVisible(true);
			showMaxMin.setVisible(true);
			moveTo.setVisible(false);
		} else if (counterViewManager.getSelectedSize() == 1) {
			showRecord.setVisible(false);
			settings.setVisible(false);
			cancel.setVisible(true);
			delete.setVisible(true);
			edit.setVisible(true);
			reset.setVisible(true);
			folder.setVisible(false);
			manual.setVisible(false);
			share.setVisible(true);
			showMaxMin.setVisible(true);
			moveTo.setVisible(true);
		} else {
			showRecord.setVisible(false);
			settings.setVisible(false);
			cancel.setVisible(true);
			delete.setVisible(true);
			edit.setVisible(false);
			reset.setVisible(true);
			folder.setVisible(false);
			manual.setVisible(false);
			share.setVisible(true);
			showMaxMin.setVisible(true);
			moveTo.setVisible(true);
		}

		//check if can sort
		MenuItem sort = menu.findItem(R.id.action_sort);
		// Sorting is offered only when there are at least two counters.
		boolean canSort = counterViewManager.getCounterSize() > 1;
		sort.setEnabled(canSort);
		return true;
	}

	private int getDispHeight(){
		// Uses the deprecated Display size calls, which return pixels.
		return getWindowManager().getDefaultDisplay().getHeight(); //: 高さを取得する
	}


	private int getDispWidth(){
		return getWindowManager().getDefaultDisplay().getWidth(); //: 幅を取得する
	}

	public void onSort(List<CounterData> dataList) {
		controller.onSort(dataList);
	}

	private void showCreateItemDialog() {
		EditItemDialog.Callback callback = new EditItemDialog.Callback() {
		        @Override
		        public void onDecide(String name, int increaseBy, int textColor, int bgColor) {
					controller.createCounter(name, increaseBy, textColor, bgColor);
		        }
		};

		EditItemDialog dialog = new EditItemDialog(this,
				getString(R.string.create_counter), "", 1, Color.BLACK, Color.WHITE, callback);
		dialog.show();
	}

	private void showFolderDialog() {
		counterViewManager.cancelMultiChoiceMode(this);
		new FolderDialog(
			this,
			counterViewManager,
			controller.selectFolders(),
			controller,
			(folderName) -> controller.selectFolder(folderName)
		).show();
	}

	@Override
	public void onCreateFolder(String folderName) {
	}
	@Override
	public void onRenameFolder(int position, String folderName, boolean isCurrentFolder) {
		// The title changes only when the current folder was renamed.
		if (isCurrentFolder) setActionBarTitle(folderName);
	}
	@Override
	public void onSelectFolder(String folderName) {
		setActionBarTitle(folderName);
	}
	@Override
	public void onDeleteFolder(int position, String folderName) {
	}

	private void setActionBarTitle(String title) {
		// setSupportActionBar is called again after the title changes, and setTitleColor follows
		// the same pattern.
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
	}

	private void setTitleColor(int textColor, int color) {
		toolbar.setTitleTextColor(textColor);
		toolbar.setBackgroundColor(color);
		setSupportActionBar(toolbar);
	}

	//
	// sound
	//

	@Override
	public void onPause() {
		super.onPause();
		// The pool is released on every pause and rebuilt in onResume, so sound resources are held
		// only while the activity is in the foreground.
		mSoundPool.release();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// Allows up to two sounds at once on the music stream; the returned ids are what
		// playFromSoundPool passes to play.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundId = mSoundPool.load(getApplicationContext(), R.raw.button57, 0);
		minusSoundId = mSoundPool.load(getApplicationContext(), R.raw.button66, 0);
	}

	void playFromSoundPool(String msg) {
		// Any message other than "+" plays the minus sound.
		if (msg.equals("+"))
			mSoundPool.play(mSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
		else
			mSoundPool.play(minusSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
	}


	void vibrate(String msg) {
		// Follows the same "+" versus anything-else rule as playFromSoundPool.
		if (msg.equals("+")) vib.executePulsPattern();
		else vib.executeMinusPattern();

	}

	// アクションバー問題
	private void setActionBarSize() {
		// Reads the theme's actionBarSize as pixels into a static, defaulting to 0 when the
		// attribute cannot be resolved; the TypedArray is recycled right after the read, as the
		// API requires.
		Context context = getBaseContext();
		TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[] {
				android.R.attr.actionBarSize
		});
		mActionBarSize = (int) actionbarSizeTypedArray.getDimension(0, 0);
		actionbarSizeTypedArray.recycle();
	}

	static final int REQUEST_CREATE_FILE = 4;

	/**
	 * Both launchers are registered as field initializers, which puts registration before the
	 * activity starts, as registerForActivityResult requires.
	 */
	private final ActivityResultLauncher<String> startCreateBackup =
		registerForActivityResult(new ActivityResultContracts.CreateDocument(), this::createBackup);

	private final ActivityResultLauncher<String> startLoadBackup =
		registerForActivityResult(new ActivityResultContracts.GetContent(), this::loadBackupFile);

	public void onBackupLoaded() {this.controller.init();}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the request-code path for saving: the controller writes all data to the returned
		// uri only when the result is OK and both the intent and its uri are non-null.
		if (requestCode == REQUEST_CREATE_FILE  && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if(uri != null) {
				controller.saveAllDataToUri(uri, getContentResolver());
			}
		}
		// Runs on every result, whatever the request code or outcome.
		counterViewManager.cancelMultiChoiceMode(this);
    }

	/**
	 * Suggests the app name plus ".db" as the file name in the create-document picker.
	 */
	private void launchCreateBackup() { startCreateBackup.launch(getString(R.string.app_name) + ".db");}

	private void launchLoadBackup() {startLoadBackup.launch("*/*");}

	private void createBackup(Uri uri) {
		// Passes the chosen uri to ExportIntentService, which does the export.
		ExportIntentService.startActionCreateBackup(this, uri);
	}

	private void loadBackupFile(Uri uri) {
		// On success, both database handles are closed before onBackupLoaded reruns
		// controller.init(), which rebuilds the screen from the loaded data; on failure, only a
		// toast is shown.
		final myDatabase db = myDatabase.getInstance(this);
		new LoadBackup().execute(this, uri, db, new LoadBackup.Callback() {
			@Override
			public void onSuccess()
			{
				Toast.makeText(MainActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				db.getWritableDatabase().close();
				db.getReadableDatabase().close();
				onBackupLoaded();
			}

			@Override
			public void onFail()
			{
				Toast.makeText(MainActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loadOldBackupOrNewBackup() {
		// 古いバックアップを使う
		final LoadBackupDialog loadDialog = new LoadBackupDialog(this);
		// When an older-format backup is present, the user chooses between it and a file; the
		// return stops the file picker from also opening straight away.
		if (loadDialog.existBackup()) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.load_backup)
				.setMessage(R.string.message_old_version_buckup_exist)
				.setNegativeButton(R.string.old_version, (dialog, id) -> loadDialog.show())
				.setPositiveButton(R.string.new_version, (dialog, id) -> launchLoadBackup())
				.show();
			return;
		}

		launchLoadBackup();
	}
}
