/*
 * Lets the user add or edit one consultation visit in a pregnancy book: pick a doctor, set the
 * visit date and time, type advice, and optionally set a next visit date and time. onCreate reads
 * the book and the action from the launching Intent's extras and, for an edit, fills the widgets
 * from more extras. A doctor is picked on a list screen whose result comes back in
 * onActivityResult. Saving checks the doctor id, then checks the dates against the book's LMP and
 * delivery months, writes through the database adapter and closes the screen. A failed check shows
 * a notice dialog whose OK button is handled by the same click listener as the screen's buttons.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

public class NewConsultationRecordActivity extends Activity
{
    /**
     * Opened in onCreate and closed in onDestroy; every query and write on this screen goes
     * through it.
     */
    private PRBDbAdapter mDbHelper = new PRBDbAdapter(this);

    /**
     * lngRecordId is set only for EDIT and picks the row to update; lngBookId drives the date
     * check and is the parent of a new record.
     */
    long lngBookId = -1, lngRecordId = -1;
    String actionType = "";

    /**
     * Stays -1 until a doctor is picked or an edit supplies one; saveConsultationRecord refuses
     * any value below 1, which also covers the 0 default from onActivityResult.
     */
    long lngDoctorId = -1;

    EditText edtAdvice;

    TextView txtDoctorName;
    DatePicker dtpVisitDate, dtpNextVisitDate;
    TimePicker tipNextVisitTime, tipVisitTime;

    Button btnSetNextVisitDetails;
    LinearLayout layNextVisitDetails;

    /**
     * Ids passed to showDialog and resolved in onCreateDialog.
     */
    private static final int DIALOG_INVALID_RECORD_DATE = 0;
    private static final int DIALOG_INVALID_DOCTOR_ID = 1;

    /**
     * Captions swapped on btnSetNextVisitDetails so that its text names what the next tap will do.
     */
    private static final String SET_CAPTION_FOR_NEXT_VISIT_DETAILS = "Set next visit details";
    private static final String UNSET_CAPTION_FOR_NEXT_VISIT_DETAILS = "Unset next visit details";

    /**
     * Id of the notice dialog on screen, kept so the shared OK handler knows which dialog to
     * remove.
     */
    int intDialogID;

    // Button onclick events
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        // One listener serves the three screen buttons and the OK button inside the notice
        // dialogs, dispatching on the view id.
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.imbShowDoctorsList:
                showDoctorsList();
                break;

            case R.id.btnSetNextVisitDetails:
                toggleNextVisitDetails();
                break;

            case R.id.btnSaveRecord:
                saveConsultationRecord();
                break;

            case R.id.btnOk:
                // removeDialog discards the managed dialog instead of hiding it, so the next
                // showDialog for that id builds it again in onCreateDialog.
                removeDialog(intDialogID);
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_consultation_record);

        //-- Get UI elements reference
        TextView txtBookName;

        txtBookName = (TextView) findViewById(R.id.txtBookName);
        // getExtras() must not be null here; the caller has to pass book_name, book_id and
        // action_type.
        txtBookName.setText(getIntent().getExtras().getString("book_name"));

        txtDoctorName = (TextView) findViewById(R.id.txtDoctorName);

        dtpVisitDate = (DatePicker) findViewById(R.id.dtpVisitDate);
        dtpNextVisitDate = (DatePicker) findViewById(R.id.dtpNextVisitDate);

        tipNextVisitTime = (TimePicker) findViewById(R.id.tipNextVisitTime);
        tipVisitTime = (TimePicker) findViewById(R.id.tipVisitTime);

        mDbHelper.open();

        ImageButton btnSelectDoctor;

        btnSelectDoctor = (ImageButton) findViewById(R.id.imbShowDoctorsList);
        btnSelectDoctor.setOnClickListener(clickListener);

        Button btnSaveRecord;

        btnSaveRecord = (Button) findViewById(R.id.btnSaveRecord);
        btnSaveRecord.setOnClickListener(clickListener);

        btnSetNextVisitDetails = (Button) findViewById(R.id.btnSetNextVisitDetails);
        btnSetNextVisitDetails.setOnClickListener(clickListener);

        layNextVisitDetails = (LinearLayout) findViewById(R.id.layNextVisitDetails);

        edtAdvice = (EditText) findViewById(R.id.edtAdvice);

        lngBookId = getIntent().getExtras().getLong("book_id");

        actionType = getIntent().getExtras().getString("action_type");

        // Any action_type other than EDIT leaves the pickers at their defaults and is saved as a
        // new record.
        if (actionType.contentEquals("EDIT"))
        {

            lngRecordId = getIntent().getExtras().getLong("record_id");
            lngDoctorId = getIntent().getExtras().getLong("doctor_id");

            txtDoctorName.setText(getIntent().getExtras().getString(
                    "doctor_name"));
            edtAdvice.setText(getIntent().getExtras().getString("advice"));

            // Dates are stored as yyyy-MM-dd; DatePicker months are zero-based, so a stored month
            // "03" becomes index 2.
            String[] tmpDate = getIntent().getExtras().getString("visit_date")
                    .split("-");
            dtpVisitDate.updateDate(Integer.parseInt(tmpDate[0]),
                    Integer.parseInt(tmpDate[1]) - 1,
                    Integer.parseInt(tmpDate[2]));

            // Times are stored as HH:mm in 24-hour form and split into hour and minute.
            String[] tmpTime = getIntent().getExtras().getString("visit_time")
                    .split(":");
            tipVisitTime.setCurrentHour(Integer.parseInt(tmpTime[0]));
            tipVisitTime.setCurrentMinute(Integer.parseInt(tmpTime[1]));

            // An empty next_visit_date means no next visit was set, because saving writes empty
            // strings when the section is hidden.
            if (getIntent().getExtras().getString("next_visit_date").length() > 0)
            {
                tmpDate = getIntent().getExtras().getString("next_visit_date")
                        .split("-");
                dtpNextVisitDate.updateDate(Integer.parseInt(tmpDate[0]),
                        Integer.parseInt(tmpDate[1]) - 1,
                        Integer.parseInt(tmpDate[2]));

                tmpTime = getIntent().getExtras().getString("next_visit_time")
                        .split(":");
                tipNextVisitTime.setCurrentHour(Integer.parseInt(tmpTime[0]));
                tipNextVisitTime.setCurrentMinute(Integer.parseInt(tmpTime[1]));

                btnSetNextVisitDetails
                        .setText(UNSET_CAPTION_FOR_NEXT_VISIT_DETAILS);
                // Showing the section here is what makes a later save validate and store the next
                // visit values again.
                layNextVisitDetails.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The visibility of layNextVisitDetails is the only flag for whether a next visit exists;
     * saving reads it, so hiding the section drops the picker values from the save.
     */
    private void toggleNextVisitDetails()
    {
        if (layNextVisitDetails.getVisibility() == View.VISIBLE)
        {
            layNextVisitDetails.setVisibility(View.GONE);
            btnSetNextVisitDetails
                    .setText(SET_CAPTION_FOR_NEXT_VISIT_DETAILS);
        } else
        {
            layNextVisitDetails.setVisibility(View.VISIBLE);
            btnSetNextVisitDetails
                    .setText(UNSET_CAPTION_FOR_NEXT_VISIT_DETAILS);
        }
    }

    /**
     * Opens the list screen in doctor mode; request code 1 is what onActivityResult matches, and
     * the picked doctor's name and _id come back in the result Intent.
     */
    private void showDoctorsList()
    {
        Intent i = new Intent(this, ListViewActivity.class);
        i.putExtra("record_type_caption", "doctor");
        i.putExtra("record_type", 3);

        startActivityForResult(i, 1);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //-- Close database connection.
        mDbHelper.close();
    }

    /**
     * Checks run in order, doctor first, then dates; the first failing check shows its dialog and
     * leaves the form open.
     */
    private void saveConsultationRecord()
    {
        long lngDateCheck = 0;

        //-- Check if a doctor is selected.
        if (lngDoctorId < 1)
        {
            intDialogID = DIALOG_INVALID_DOCTOR_ID;
            showDialog(intDialogID);
        } else
        {
            //-- Validate date
            Cursor crecord;
            // The book row supplies lmp_date and delivery_date as yyyy-MM-dd; when no row is
            // found, lngDateCheck stays 0 and the dates pass.
            crecord = mDbHelper.fetch_book(lngBookId);
            if (crecord != null && crecord.getCount() > 0)
            {
                crecord.moveToFirst();
                String[] strLMPDate = crecord
                        .getString(crecord.getColumnIndex("lmp_date"))
                        .split("-");

                String[] strDeliveryDate = crecord.getString(
                        crecord.getColumnIndex("delivery_date")).split("-");

                //-- Check if visit date is before delivery date...
                lngDateCheck = ((Integer.parseInt(strDeliveryDate[0]) - dtpVisitDate
                        .getYear()) * 12)
                        - (dtpVisitDate.getMonth() + 1)
                        + Integer.parseInt(strDeliveryDate[1]);
                // Only whole months are compared and days are ignored. With delivery in month 5 of
                // year Y and the visit in March of Y, (Y-Y)*12 - 3 + 5 = 2. A positive result goes
                // on to the LMP check, 0 (the same month) skips that check and passes, and a
                // negative result fails.
                if (lngDateCheck > 0)
                {
                    //-- then, check whether visit date is after LMP date...
                    lngDateCheck = ((dtpVisitDate.getYear() - Integer
                            .parseInt(strLMPDate[0])) * 12)
                            - Integer.parseInt(strLMPDate[1])
                            + (dtpVisitDate.getMonth() + 1);
                }

                // The next visit is checked only when the visit passed and the section is shown,
                // and its result overwrites lngDateCheck. Example of the LMP step: with LMP in
                // August of Y-1 and a visit in March of Y, (Y-(Y-1))*12 - 8 + 3 = 7, which passes.
                if (lngDateCheck >= 0 && layNextVisitDetails.getVisibility() == View.VISIBLE)
                {
                    //-- Check if next visit date is before delivery date...
                    lngDateCheck = ((Integer.parseInt(strDeliveryDate[0]) - dtpNextVisitDate
                            .getYear()) * 12)
                            - (dtpNextVisitDate.getMonth() + 1)
                            + Integer.parseInt(strDeliveryDate[1]);
                    if (lngDateCheck > 0)
                    {
                        //-- then, check whether next visit date is after LMP date...
                        lngDateCheck = ((dtpNextVisitDate.getYear() - Integer
                                .parseInt(strLMPDate[0])) * 12)
                                - Integer.parseInt(strLMPDate[1])
                                + (dtpNextVisitDate.getMonth() + 1);
                    }
                }
            }
            crecord.close();

            // Only a negative month difference is refused.
            if (lngDateCheck < 0)
            {
                //-- Date is outside the LMP / delivery range

                intDialogID = DIALOG_INVALID_RECORD_DATE;
                showDialog(intDialogID);
            } else
            {
                //-- Create / update record.
                String visitDate, visitTime, nextVisitDate = "", nextVisitTime = "";

                // Written zero-padded in the same yyyy-MM-dd and HH:mm form that onCreate parses
                // for edits, so month index 2 gives "03".
                visitDate = dtpVisitDate.getYear() + "-"
                        + String.format("%02d", dtpVisitDate.getMonth() + 1)
                        + "-"
                        + String.format("%02d", dtpVisitDate.getDayOfMonth());
                visitTime = String.format("%02d",
                        tipVisitTime.getCurrentHour())
                        + ":"
                        + String.format("%02d", tipVisitTime.getCurrentMinute());

                // With the section hidden, both next-visit strings stay empty, which is how
                // onCreate later tells that none was set.
                if (layNextVisitDetails.getVisibility() == View.VISIBLE)
                {
                    nextVisitDate = dtpNextVisitDate.getYear()
                            + "-"
                            + String.format("%02d",
                                    dtpNextVisitDate.getMonth() + 1)
                            + "-"
                            + String.format("%02d",
                                    dtpNextVisitDate.getDayOfMonth());
                    nextVisitTime = String.format("%02d",
                            tipNextVisitTime.getCurrentHour())
                            + ":"
                            + String.format("%02d",
                                    tipNextVisitTime.getCurrentMinute());
                }

                // EDIT updates the row found by lngRecordId; otherwise a new row is attached to
                // lngBookId.
                if (actionType.contentEquals("EDIT"))
                {
                    mDbHelper.update_consultation_record(lngRecordId,
                            visitDate, visitTime, lngDoctorId, edtAdvice
                                    .getText().toString(), nextVisitDate,
                            nextVisitTime);
                } else
                {
                    mDbHelper.create_consultation_record(lngBookId, visitDate,
                            visitTime, lngDoctorId, edtAdvice.getText()
                                    .toString(), nextVisitDate, nextVisitTime);
                }

                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data)
    {
        switch (requestCode)
        {
        case 1:
            // Result code 1 means a doctor was picked; any other result, such as backing out,
            // keeps the previous doctor.
            if (resultCode == 1)
            {
                txtDoctorName.setText(Data.getStringExtra("doctor_name"));
                // A missing _id gives 0, which the save check treats as no doctor.
                lngDoctorId = Data.getLongExtra("_id", 0);
            }
            break;
        }
    }

    /**
     * Runs on the first showDialog for an id and again after each removeDialog; both notices send
     * their OK button to clickListener.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
        case DIALOG_INVALID_RECORD_DATE:
            dialog = prb_functions
                    .createNoticeDialog(
                            this,
                            "Visit date / Next visit date must be between LMP date and delivery date.",
                            clickListener);
            break;

        case DIALOG_INVALID_DOCTOR_ID:
            dialog = prb_functions.createNoticeDialog(this,
                    "Please select the doctor you consulted.", clickListener);
            break;
        }

        return dialog;
    }
}
