/*
 * Offers three choices in a sign-in dialog: Google sign-in through Firebase, a Facebook login
 * button, and a skip button that only dismisses. After Google sign-in, onActivityResult passes the
 * account to firebaseAuthWithGoogle. That method copies the Firebase user's email, name and photo
 * into muser, saves it with User.updateUserAccount and creates the remote account through DAO. It
 * then opens NewPost when from is "posts", dismisses the dialog and calls AddComment on the host.
 * On the Facebook path, the access-token tracker and loaduserProfile's Graph "me" request reach
 * the same save, create, dismiss and AddComment steps. AddComment runs only when the host activity
 * is a DetailsActivity; otherwise the failed cast is caught.
 */
package com.LanroDor.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.LanroDor.DetailsActivity;
import com.LanroDor.NewPost;
import com.LanroDor.R;
import com.LanroDor.data.DAO;
import com.LanroDor.models.User;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

import org.json.JSONObject;

public class showpopcomment extends DialogFragment  {
	private static DialogFragment dialogFragment;

	/**
	 * Shared static instance, so a value set in from stays for later showings.
	 */
	public static DialogFragment getInstance()
	{
		if(dialogFragment==null)
			dialogFragment=new showpopcomment();

		return dialogFragment;
	}

	private User muser = new User();
    private Button skip_for_now;
    private Button google_signIn;
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 123;
	private GoogleSignInClient mGoogleSignInClient;
	private FirebaseAuth mAuth;
    private String target = "";
    /**
     * Compared with "posts" after Google sign-in to decide whether to open NewPost. The empty
     * default never matches.
     */
    public String from = "";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.pop_comment);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        mAuth = FirebaseAuth.getInstance();

		loginButton = dialog.findViewById(R.id.login_button);
		// Requests the email and public profile permissions, whose fields loaduserProfile later
		// reads.
		loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));

		google_signIn = dialog.findViewById(R.id.google_signIn);


		try {
			google_signIn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_icon,
					0, 0, 0);
		} catch (Exception e) {
		}



		// Must run before any click, because signIn uses the mGoogleSignInClient built here.
		createRequest();

		google_signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});

        skip_for_now = dialog.findViewById(R.id.skip_for_now);
        skip_for_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
		try {
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginwithfacebook();
				}
			});
		} catch (Exception e) {
		}

		return dialog;
	}


	private CallbackManager callbackManager;
	private LoginButton loginButton;

	/**
	 * Only creates the CallbackManager that onActivityResult forwards results to. Before the first
	 * Facebook click it is null, and the exception from forwarding is swallowed.
	 */
	public void loginwithfacebook() {

		callbackManager = CallbackManager.Factory.create();

	}

	/**
	 * Built with the fragment and starts tracking at once. A new non-null token loads the profile;
	 * a null token is ignored.
	 */
	AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
		@Override
		protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
			if (currentAccessToken != null) {
				loaduserProfile(currentAccessToken);
			}
		}
	};

	private void loaduserProfile(AccessToken newAccessToken) {
		// Any missing field makes getString throw. The outer catch then skips every later step,
		// including the save and the dismiss.
		GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {

			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				try {
					String email = object.getString("email");

					String firstname = object.getString("first_name");
					String lastname = object.getString("last_name");
					String id_user = object.getString("id");

					// The photo address is built from the profile id, not read from the response.
					String image = "https://graph.facebook.com/" + id_user + "/picture?type=large";

					muser.setName(firstname + " " + lastname);
					muser.setEmail(email);
					muser.setPhoto(image);

					Toast.makeText(getActivity()," تم تسجيل دخولك بنجاح", Toast.LENGTH_SHORT).show();

					// The local save comes first, so a failing DAO.createAccount still leaves the
					// local copy.
					User.updateUserAccount(muser,getActivity());
					try
					{
						DAO.createAccount(muser,getActivity());


					}
					catch(Exception e){e.printStackTrace();}


					try
					{
						thisPop().dismiss();
					}
					catch(Exception e){}
					((DetailsActivity)getActivity()).AddComment(null);
				} catch (Exception e) {
				}
			}
		});

		Bundle parameters = new Bundle();
		// Requests more fields than are read. Only id, first_name, last_name and email are used.
		parameters.putString("fields", "id, first_name, last_name, email, gender, birthday, location");
		request.setParameters(parameters);
		request.executeAsync();
	}


	/**
	 * Asks Google for the email and an ID token for the web client id. firebaseAuthWithGoogle
	 * turns that token into a Firebase credential.
	 */
	private void createRequest() {

		GoogleSignInOptions gso;
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
	}

	private void signIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both sign-in paths are handled only under RC_SIGN_IN. callbackManager is reached only
		// inside this branch.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				// getResult throws ApiException on cancel or failure, which skips Firebase sign-in.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				firebaseAuthWithGoogle(account);
			} catch (Throwable e) {

			}

			try {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
			}

		}
	}

	private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

		// Only the ID token is passed; the access-token argument is null.
		AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
		mAuth.signInWithCredential(credential)
				.addOnCompleteListener(getActivity(), new OnCompleteListener() {
					@Override
					public void onComplete(@NonNull Task task) {
						if (task.isSuccessful()) {
							Toast.makeText(getActivity(),
									getActivity().getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
							FirebaseUser user = mAuth.getCurrentUser();

							// save my own user data locally
							muser.setEmail(user.getEmail());
							muser.setName(user.getDisplayName());
							muser.setPhoto(user.getPhotoUrl().toString());

							// Stores the Google profile locally before the remote account is
							// created, as on the Facebook path.
							User.updateUserAccount(muser,getActivity());


							// create remote account database
                            try
                            {
								DAO.createAccount(muser,getActivity());
							}
							catch(Exception e){e.printStackTrace();}

							// open the new post screen when coming from posts
                            try {
                                if (from.equals("posts")) {
                                    Intent newPostIntent = new Intent(getActivity(), NewPost.class);
                                    startActivity(newPostIntent);
                                }
                            }
                            catch (Exception e){}

                            try
							{
								// Dismisses after NewPost has been started. AddComment runs last,
								// once the dialog is gone.
								thisPop().dismiss();
							}
							catch(Exception e){}
							try
							{
								((DetailsActivity)getActivity()).AddComment(null);
							}
							catch(Exception e){}




						} else {
							// A failure shows a toast and leaves the dialog open for another
							// attempt.
							Toast.makeText(getActivity(), "Sorry auth failed.", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Gives the anonymous callbacks this fragment, since inside them this means the callback
	 * object.
	 */
	private  showpopcomment thisPop()
	{
		return  this;
	}


}
