/*
 * Builds the comment screen from the intent's News and posts comments on it. onCreate keeps the
 * item in a field that AddComment later reads for its id. AddComment chooses between the
 * showpopcomment prompt and DAO.addComment by whether User.getUserAccount finds anyone.
 */
package com.LanroDor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.LanroDor.data.DAO;
import com.LanroDor.models.News;
import com.LanroDor.models.User;
import com.LanroDor.pops.showpopcomment;
import com.squareup.picasso.Picasso;

/**
 * The news screen that a notification opens: the "news" extra's title and picture, and a comment
 * field whose send control asks for a sign-in first.
 */
public class DetailsActivity extends CustomAppCompact {
    /**
     * An empty News by default, so AddComment still works when the intent has no extra; the id
     * posted is then 0.
     */
    private News news = new News();
    private EditText comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        comment = findViewById(R.id.comment_text);
        News extra = (News) getIntent().getSerializableExtra("news");
        if (extra != null) {
            news = extra;
            ((TextView) findViewById(R.id.news_title)).setText(news.getTitle());
            // Picasso is asked only for a non-empty address, and shows the placeholder until the
            // picture arrives.
            if (news.getImage() != null && !news.getImage().isEmpty()) {
                Picasso.get().load(news.getImage()).placeholder(R.drawable.placeholder)
                        .into((ImageView) findViewById(R.id.news_picture));
            }
        }
    }

    /**
     * Sends the typed comment as the signed-in user, or asks for a sign-in when no one is; the
     * sign-in prompt calls it again with null once someone is.
     */
    public void AddComment(View view) {
        User user = User.getUserAccount(this);
        if (user == null) {
            showpopcomment.getInstance().show(getFragmentManager(), "signin");
            return;
        }
        // A comment of only spaces trims to empty and is dropped without a request.
        String text = comment.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        DAO.addComment(news.getId(), text, user, this);
        // The field is emptied at once, before the queued post has run, so the post's outcome
        // never shows on this screen.
        comment.setText("");
    }
}
