package com.norradex.crazybelts.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.leaderboard.LeaderboardScreen;

/**
 * Change-name dialog of the leaderboard: a nick and an email field inside the information box.
 * OK asks the server whether the nick is free; its reply calls saveLogin or invalidName.
 */
public class MenuLeaderboardLogin extends MenuYesNo {

	private final LeaderboardScreen leaderboardScreen;
	private final TextField nameField;
	private final TextField emailField;
	private final Stack boxStack;
	private String textKey = "ChangeNameText";
	// Set while a server check runs, so a reply after Cancel does not toggle the dialog again.
	private boolean waitingReply;

	public MenuLeaderboardLogin(CrazyBelts game, LeaderboardScreen screen, Skin skin) {
		super(game, screen);
		leaderboardScreen = screen;

		// The skin needs a "default" TextFieldStyle.
		nameField = new TextField("", skin);
		// Longer names are cut in the leaderboard rows.
		nameField.setMaxLength(12);
		emailField = new TextField("", skin);

		Table fieldsTable = new Table();
		fieldsTable.bottom().padBottom(30);
		fieldsTable.add(nameField).width(380);
		fieldsTable.row();
		fieldsTable.add(emailField).width(380).padTop(15);

		// The fields sit on the lower part of the box. The texts of MenuBasicBox are placed from
		// the stack, which has the box's position and size.
		boxStack = new Stack();
		boxStack.add(box);
		boxStack.add(fieldsTable);
		boxReference = boxStack;

		changeLanguage();
	}

	public void setCurrentName(String name) {
		nameField.setText(name);
	}

	@Override
	public void addMenu(MenusStage menusStage) {
		textKey = "ChangeNameText";
		waitingReply = false;
		Table table = menusStage.getTable();
		table.center();
		table.add(boxStack);
		table.row();
		table.add(buttonsTable).pad(40, 0, 0, 0);
	}

	@Override
	protected void yesFunction() {
		crazyBelts.audioManager.playSound("button_click");
		if (waitingReply)
			return;
		if (nameField.getText().trim().length() == 0) {
			textKey = "EmptyName";
			return;
		}
		textKey = "Loading...";
		waitingReply = true;
		crazyBelts.applicasaManager.isUserLoginInDatabase(nameField.getText().trim(), leaderboardScreen);
	}

	@Override
	protected void noFunction() {
		crazyBelts.audioManager.playSound("button_click");
		waitingReply = false;
		leaderboardScreen.changeNameDialog();
	}

	/**
	 * Server reply: the nick is free. The reply arrives on the network thread, so the work is
	 * handed to the render thread.
	 */
	public void saveLogin() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (!waitingReply)
					return;
				waitingReply = false;
				// Sending the nick also refills the leaderboard with the new name.
				crazyBelts.applicasaManager.changeNickFromLeaderboard(50, 0, nameField.getText().trim());
				crazyBelts.applicasaManager.setEmail(emailField.getText().trim());
				CrazyBelts.setEmail = true;
				// On desktop the save also writes the setEmail flag.
				crazyBelts.gameStateManager.saveToFile();
				// The name can be set only once; LeaderboardScreen.show hides the button the same way.
				leaderboardScreen.loginButton.setTouchable(Touchable.disabled);
				leaderboardScreen.loginButton.setVisible(false);
				leaderboardScreen.changeNameDialog();
			}
		});
	}

	/**
	 * Server reply: the nick is taken. The dialog stays open with an error text.
	 */
	public void invalidName() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				waitingReply = false;
				textKey = "NameTaken";
			}
		});
	}

	@Override
	public void changeLanguage() {
		nameField.setMessageText(crazyBelts.languageManager.getString("Nick"));
		emailField.setMessageText(crazyBelts.languageManager.getString("Email"));
	}

	@Override
	protected void setTexts() {
		title = crazyBelts.languageManager.getString("ChangeName");
		text = crazyBelts.languageManager.getString(textKey);
	}

	@Override
	protected void customDraw(SpriteBatch batch) {
	}
}
