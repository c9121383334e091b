/*
 * Builds its form in code as a vertical layout with a mail field and a send button. The button
 * passes the typed text to the listener unchecked, so the listener decides whether the address is
 * valid and when to dismiss.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import print.io.R;

/** Asks for an email address and hands it to its listener; the caller dismisses it. */
public class MailDialog extends DialogFragment {

    public interface Listener {
        void onSubmit(String mail);
    }

    /**
     * Must be set before the send button is tapped, because onClick calls it without a null check.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText mail = new EditText(getActivity());
        mail.setHint(R.string.mail_hint);
        layout.addView(mail);

        Button send = new Button(getActivity());
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSubmit(mail.getText().toString());
            }
        });
        layout.addView(send);
        return layout;
    }
}
