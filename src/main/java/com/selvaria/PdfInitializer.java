package com.selvaria;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pdf.PdfData;

import utils.LexConstants;

// An async task meant to fill all the input fields of the PDF-Formatter class with the respective information from the database by connecting to the internet webpage.

public class PdfInitializer extends AsyncTask <String, Void , String>{

    String TAG = "PdfInitializer"; // Tag for debugging
    /**
     * This keeps "" unless a 200 response is read, so a failed request hands "" to onPostExecute.
     */
    private String response = "";
    /**
     * This is null until onPostExecute parses a non-empty array.
     */
    public JSONObject jsonObject;


    // On Pre-Execute method of the AsyncTask
    @Override
    protected void onPreExecute() {
        Log.d(TAG,"PDF INITIALIZER RUNNING");
    }


    // In the Background, connect to the webpage with given parameters and return the result.
    @Override
    protected String doInBackground(String... data) {

        try{
            // Establish the connection with the web page
            URL url = new URL(LexConstants.INITIALIZE_PDF_DATA);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // A read that waits more than 10 s for data, or a connect that takes more than 15 s,
            // throws a SocketTimeoutException. This is an IOException, so it ends in the empty
            // catch below.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /*milliseconds*/);
            conn.setRequestMethod("POST");
            conn.setDoInput(true); // For receiving data
            // setDoOutput must be true before getOutputStream, otherwise no POST body can be
            // written.
            conn.setDoOutput(true); //For sending data

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("userid",data[0]); // Builder for uri with parameters.

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter( // Writes the POST body
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(builder.build().getEncodedQuery()); // Send the encoded query as the request body
            Log.d(TAG,"Query:"+builder.build().getEncodedQuery());
            writer.flush();
            writer.close();
            os.close();
            conn.connect(); // Connect to the web page

            //retrieve the response from server
            int responseCode=conn.getResponseCode();

            // Any other status code leaves response as "".
            if (responseCode == HttpsURLConnection.HTTP_OK) { // If the connection with host was successful
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                response = convertInputStreamToString(inputStream);    // Convert the InputStream into String var.
            }
        }

        catch(IOException io){
        }
        // Returns "" when the status is not 200, or when an IOException, including a connect or
        // read timeout, was caught above.
        return response;

    }

    // After execution of doInBackground method, this method is executed to interpret and configure the received data.
    @Override
    protected void onPostExecute(String result) {

        // This runs on the main thread, so the static PdfData fields below are written from the UI
        // thread.
        super.onPostExecute(result);

        Log.d(TAG,"Response = "+result);
        // The response is in the form of a JSONARRAY (a set of JSON OBJECTS) [ {A,B,C,D} , (a JSON OBJECT) ]
        try {

            // An empty result from a failed request throws JSONException here and jumps to the
            // catch. In that case no PdfData field is changed.
            JSONArray resultArray = new JSONArray(result); // Since the result received from the web page is a JSON ARRAY

            Log.d(TAG, "JSON ARRAY = " + resultArray);

            // Only the first element of the array is read, and an empty array throws here. getter
            // catches its own exceptions, so once this line succeeds every PdfData field below is
            // written.
            jsonObject = resultArray.getJSONObject(0); // Initialize the JSONOBJECT from JSON ARRAY
            Log.d(TAG, "JSON OBJECT = " + jsonObject);

            String profileValue;

            profileValue = getter("fullname");  // get the full name of the user
            // Each value is copied unchanged into every resume format that has a matching field. A
            // missing key stores "nodata", and an empty or null value stores "".
            PdfData.NAMOFSTU = profileValue; // Store it in the PDFDATA class var.
            PdfData.FRESHER_NAME = profileValue; // Standard format
            PdfData.INTERNAT_FULL_NAME = profileValue; // International format

            profileValue = getter("email"); // get the email id of the user
            PdfData.EMAILOFSTU = profileValue;
            PdfData.FRESHER_EMAIL = profileValue;
            PdfData.INTERNAT_EMAIL = profileValue;

            profileValue = getter("contact_number"); //get the contact number of the user
            PdfData.MOBOFSTU = profileValue;
            PdfData.FRESHER_MOBILE = profileValue;
            PdfData.INTERNAT_PHONE = profileValue;

            profileValue = getter("profile_description"); // get the profile description of the user
            PdfData.PROFILESUMM = profileValue;
            PdfData.FRESHER_PROFILE_SUMMARY = profileValue;
            PdfData.INTERNAT_PROF_SUMM = profileValue;

            profileValue = getter("address_communication"); // get the address of the user
            PdfData.ADDOFSTU = profileValue;
            PdfData.FRESHER_ADDRESS = profileValue;
            PdfData.INTERNAT_ADDRESS = profileValue;

            profileValue = getter("dob"); // get the date of birth of the user
            PdfData.DOBOFSTU = profileValue;
            PdfData.FRESHER_DOB = profileValue;
            PdfData.INTERNAT_DOB = profileValue;

            profileValue = getter("gender");  // get the gender of the user
            PdfData.GENDOFSTU = profileValue;
            PdfData.INTERNAT_GEND = profileValue;
            PdfData.FRESHER_GENDER = profileValue;

            profileValue = getter("nationality");  // get the nationality of the user
            PdfData.NATOFSTU = profileValue;
            PdfData.FRESHER_NATIONALITY = profileValue;
            PdfData.INTERNAT_NATIONALITY = profileValue;

            // This and the next few keys fill only international fields.
            profileValue = getter("mothertongue");  // get the mother-tongue of the user
            PdfData.INTERNAT_MOTHER_TONGUE = profileValue;

            profileValue = getter("other_language_known");  // get any other languages of the user
            PdfData.INTERNAT_OTHER_LANG_KNOWN = profileValue;

            profileValue = getter("driving_licence"); // get the driving licence details of the user
            PdfData.INTERNAT_DRIVING_LICENSE  =  profileValue;

            profileValue = getter("personal_website"); // get the personal website link of the user
            PdfData.INTERNAT_PERS_WEBSITE_LINK  = profileValue;

            profileValue = getter("message_account"); // get the message account details of the user
            PdfData.INTERNAT_MESS_ACC_DET = profileValue;

            profileValue = getter("f_specialization");  // get the specialization of the first education entry
            PdfData.HISCHEDU = profileValue;
            PdfData.FRESHER_HISCHEDU = profileValue;

            profileValue = getter("f_yoc"); // get the year of completion of the first education entry
            PdfData.FRESHER_HISCHYOP  =  profileValue;
            PdfData.HISCHYOP  = profileValue;

            profileValue = getter("f_university"); // get the university of the first education entry
            PdfData.FRESHER_HISCHUNI  = profileValue;
            PdfData.HISCHUNI   = profileValue;

            profileValue = getter("f_aggregate"); // get the aggregate score of the first education entry
            PdfData.FRESHER_HISCHPER    = profileValue;
            PdfData.HISCHPER   = profileValue;

            profileValue = getter("s_specialization");  // get the specialization of the second education entry
            PdfData.FRESHER_HISECSCHEDU = profileValue;
            PdfData.HISECSCHEDU= profileValue;

            profileValue = getter("s_yoc"); // get the year of completion of the second education entry
            PdfData.FRESHER_HISECSCHYOP= profileValue;
            PdfData.HISECSCHYOP= profileValue;

            profileValue = getter("s_university"); // get the university of the second education entry
            PdfData.FRESHER_HISECSCHUNI= profileValue;
            PdfData.HISECSCHUNI= profileValue;

            profileValue = getter("s_aggregate"); // get the aggregate score of the second education entry
            PdfData.HISECSCHPER= profileValue;
            PdfData.FRESHER_HISECSCHPER= profileValue;

            profileValue = getter("t_specialization");  // get the specialization of degree of Undergraduate applicants
            PdfData.GRADEDU= profileValue;
            PdfData.FRESHER_GRADEDU= profileValue;

            profileValue = getter("t_yoc"); // get the year of completion of degree of Undergraduate applicants
            PdfData.FRESHER_GRADYOP= profileValue;
            PdfData.GRADYOP= profileValue;

            profileValue = getter("t_university"); // get the university of completion of degree of Undergraduate applicants
            PdfData.FRESHER_GRADUNI= profileValue;
            PdfData.GRADUNI= profileValue;

            profileValue = getter("t_aggregate"); // get the aggregate score of degree of Undergraduate applicants
            PdfData.FRESHER_GRADPER= profileValue;
            PdfData.GRADPER= profileValue;

            profileValue = getter("fo_specialization");  // get the specialization of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADEDU= profileValue;
            PdfData.PSTGRADEDU= profileValue;

            profileValue = getter("fo_yoc"); // get the year of completion of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADYOP= profileValue;
            PdfData.PSTGRADYOP= profileValue;

            profileValue = getter("fo_university"); // get the university of completion of degree of Postgraduate applicants
            PdfData.FRESHER_PSTGRADUNI= profileValue;
            PdfData.PSTGRADUNI= profileValue;

            profileValue = getter("fo_aggregate"); // get the aggregate score of degree of Postgraduate applicants
            PdfData.PSTGRADPER= profileValue;
            PdfData.FRESHER_PSTGRADPER= profileValue;

            profileValue = getter("designation");  // get the designation of the user in his previous job
            PdfData.DESIGNAT= profileValue;
            PdfData.FRESHER_DESIGNAT = profileValue;

            profileValue = getter("organisation"); // get the organisation of the user where he worked in his previous job
            PdfData.ORGANIZAT = profileValue;
            PdfData.FRESHER_ORGANIZAT = profileValue;
            PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY = profileValue;

            profileValue = getter("started_from"); // get the start date of the work done by the user in his previous job
            PdfData.FRESHER_STWORKWIT = profileValue;
            PdfData.STWORKWIT  = profileValue;
            PdfData.INTERNAT_START_DATE = profileValue;

            profileValue = getter("worked_till"); // get the end date of the work done by the user in his previous job
            PdfData.STWORKTIL = profileValue;
            PdfData.FRESHER_STWORKTIL = profileValue;
            PdfData.INTERNAT_END_DATE = profileValue;

            profileValue = getter("job_profile"); // get the Job Profile of the user in his previous job
            PdfData.JOBPROFIL = profileValue;
            PdfData.FRESHER_JOBPROFIL= profileValue;

            profileValue = getter("training_qualification"); // get the qualification obtained through the training program
            PdfData.INTERNAT_QUAL_AWARD = profileValue;

            profileValue = getter("training_organization"); //get the organisation of the training program
            // This overwrites the INTERNAT_ORGANIZATION_NAME_AND_LOCALITY value set from
            // "organisation" above, so the international field keeps the training organisation;
            // moving either block changes which value wins.
            PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY = profileValue;

            profileValue = getter("training_description"); // get the description of the training program
            PdfData.INTERNAT_DESCRIPTION = profileValue;

            profileValue = getter("training_start_date");  // get the start date of the training program
            // This overwrites INTERNAT_START_DATE from "started_from" above, so the international
            // start date ends up as the training start date.
            PdfData.INTERNAT_START_DATE = profileValue;

            profileValue = getter("training_end_date");    // get the end date of the training program
            // This overwrites INTERNAT_END_DATE from "worked_till" above, so the international end
            // date ends up as the training end date.
            PdfData.INTERNAT_END_DATE = profileValue;

            profileValue = getter("communication_skills");   // get the communication skills of a person
            PdfData.INTERNAT_COMMUNI_SKILLS = profileValue;

            profileValue = getter("organizational_skills");  // get the organizational skills of a person
            PdfData.INTERNAT_ORGANIZAT_SKILLS = profileValue;

            profileValue = getter("job_related_skills"); // get the job-related skills of a person
            PdfData.INTERNAT_JOB_RELATED_SKILLS = profileValue;

            profileValue = getter("skills");   // get the key skills of a person
            PdfData.FRESHER_KEYSKILL = profileValue;
            PdfData.KEYSKILL =  profileValue;
            PdfData.INTERNAT_KEYSKILLS = profileValue;

            profileValue = getter("technical_skills");  //get the technical skills of a person
            PdfData.TECHSKIL= profileValue;
            PdfData.FRESHER_TECHSKIL= profileValue;
            PdfData.INTERNAT_TECH_SKILLS = profileValue;

            profileValue = getter("other_skills"); // get any other skills of a person
            PdfData.INTERNAT_OTHER_SKILLS = profileValue;

            profileValue = getter("additional_information"); //get any additional information of a person
            PdfData.INTERNAT_ADDITON_INFO = profileValue;

            profileValue = getter("annexes"); //get the annexes of the international resume
            PdfData.INTERNAT_ANNEXES = profileValue;

            profileValue = getter("acknowledgement");  // get the acknowledgement
            PdfData.ACKNOWL = profileValue;
            PdfData.FRESHER_ACKNOWL = profileValue;
            PdfData.INTERNAT_ACKNOWLEDGEMENT = profileValue;

            profileValue = getter("place"); // get the current location
            PdfData.CURRENTLO = profileValue;
            PdfData.FRESHER_CURRENTLO  = profileValue;

            Log.d(TAG,"Name of student = "+PdfData.NAMOFSTU);

        }
        catch (JSONException e) {
            Log.d(TAG, "JSON Exception in ON-POST-EXECUTE of PdfInitializer");
        }
    }



    // This method converts an Input Stream into a String
    public String convertInputStreamToString(InputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line;
        String result = "";

        Log.d("ConvertInputStream"," "+bufferedReader.toString());

        // readLine strips line breaks, so a response like "[{" newline "\"a\":1}]" becomes
        // "[{\"a\":1}]". This still parses, because JSON strings cannot contain raw newlines.
        while((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        if(inputStream != null) {   // Close the InputStream
            inputStream.close();
        }

        return result;

    }


    // This method takes in the parameter and returns its value as a String from the JSONObject.
    // It also provides validations such as the fetched must not be empty or equal to the String "null" or
    // Equal to the String "" (empty)
    public String getter(String param)
    {
        // The result depends on the key. A missing key throws inside the try and returns "nodata".
        // A JSON null reads back from getString as the text "null" and returns "". Any other value
        // is returned as it is.
        String profileValue = "nodata";

        Log.d(TAG,"Parameter = "+param);

        try {

            // jsonObject must already be set, or this throws a NullPointerException that the catch
            // below does not handle. Here getter is only called after onPostExecute assigns
            // jsonObject.
            if (jsonObject.getString(param).isEmpty() || jsonObject.getString(param).equals("null") || jsonObject.getString(param) == null || (jsonObject.getString(param).equals(""))
                    || (jsonObject.getString(param).length() == 0)) {
                profileValue = "";
                Log.d(TAG,"if true");
            } else {
                Log.d(TAG,"else true");
                profileValue = jsonObject.getString(param);
            }
        }

        catch (JSONException e)
        {
            Log.d(TAG, "JSON Exception in GETTER , Param = " + param);
        }

        Log.d(TAG," RESULT = "+profileValue );

     return profileValue;
    }

}
