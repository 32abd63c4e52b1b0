/*
 * Shows six hard-coded videos, each as a thumbnail with a title, and opens PlayVideo when a
 * thumbnail is tapped. Each video is described by fields sharing one digit suffix: an id, a title,
 * a description, an ImageView and a TextView. onCreateView binds the views, sets the titles,
 * starts one Picasso thumbnail load per video and installs one click listener per thumbnail. To
 * add a video, add a field of every kind with a new suffix, a matching view id in frag_video, a
 * load and a listener.
 */
package com.fenbevex.gogym.faqs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.faqs.activity.PlayVideo;

public class VideoFragment extends Fragment {
    /**
     * Suffix N of a thumbnail matches videoIdN, videoTitleN and videoDescriptionN, and the click
     * listener on thumbnailN sends exactly those three.
     */
    ImageView thumbnail0,thumbnail1,thumbnail2,thumbnail3,thumbnail4,thumbnail5;

    /**
     * Bare video ids, not full addresses. They are used both to build thumbnail addresses and as
     * the url_name extra.
     */
    String videoId0="jGV3Dh_Kfus";
    String videoId1="uqGqmtuqzQM";
    String videoId2="M7i4DbtPLj4";
    String videoId3="VpHLKgWa-ao";
    String videoId4="L8S0eY3iRTU";
    String videoId5="oU3xUuHgKhA";
    /**
     * Each title is shown in titleViewN and is also passed as the title_name extra.
     */
    String videoTitle0="FitTrack Gym Management App [Made for All Gyms]";
    String videoTitle1="Promotional Video";
    String videoTitle2="Demo Video in Hindi";
    String videoTitle3="Member Login";
    String videoTitle4="User Management";
    String videoTitle5="Member Attendance using QR Code Scan";
    /**
     * Not displayed by this fragment; only passed to PlayVideo as the description extra.
     */
    String videoDescription0="Your Gym in your Pocket Anytime Anywhere. Add member, Renewal, Payment Reminder all in One Click away and is Most Cost effective & Made for All Gyms.";
    String videoDescription1="FitTrack helps you to manage and groth of your gym and fitness centre.";
    String videoDescription2="This video helps you to understand the functionality and features of the application. For more feel free to ask us +1 555-0100, 555-0101";
    String videoDescription3="Member login also available in the app, follow these steps for login. Member can see plan details, assigned exercise, diet, due date reminders and attendance.";
    String videoDescription4="With FitTrack admin can assign module wise permission to the operator to manage the Gym";
    String videoDescription5="Member attendance in FitTrack app using QR Code Scan";
    /**
     * Filled from tv_vtitle0 through tv_vtitle5 in onCreateView.
     */
    TextView titleView0,titleView1,titleView2,titleView3,titleView4,titleView5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view to its container
        // itself.
        View view=inflater.inflate(R.layout.frag_video, container, false);

        // Lookups run on the inflated view, so they must come after inflation and before any load
        // or listener uses these fields.
        thumbnail0=(ImageView)view.findViewById(R.id.iv_videoimg0);
        thumbnail1=(ImageView)view.findViewById(R.id.iv_videoimg1);
        thumbnail2=(ImageView)view.findViewById(R.id.iv_videoimg2);
        thumbnail3=(ImageView)view.findViewById(R.id.iv_videoimg3);
        thumbnail4=(ImageView)view.findViewById(R.id.iv_videoimg4);
        thumbnail5=(ImageView)view.findViewById(R.id.iv_videoimg5);
        titleView0=(TextView)view.findViewById(R.id.tv_vtitle0);
        titleView1=(TextView)view.findViewById(R.id.tv_vtitle1);
        titleView2=(TextView)view.findViewById(R.id.tv_vtitle2);
        titleView3=(TextView)view.findViewById(R.id.tv_vtitle3);
        titleView4=(TextView)view.findViewById(R.id.tv_vtitle4);
        titleView5=(TextView)view.findViewById(R.id.tv_vtitle5);

        // Each address joins the YouTube image path, the id and /0.jpg. For example, an id abc
        // gives a path ending in /vi/abc/0.jpg.
        final String thumbnailUrl0="https://img.youtube.com/vi/"+videoId0+"/0.jpg";
        final String thumbnailUrl1="https://img.youtube.com/vi/"+videoId1+"/0.jpg";
        final String thumbnailUrl2="https://img.youtube.com/vi/"+videoId2+"/0.jpg";
        final String thumbnailUrl3="https://img.youtube.com/vi/"+videoId3+"/0.jpg";
        final String thumbnailUrl4="https://img.youtube.com/vi/"+videoId4+"/0.jpg";
        final String thumbnailUrl5="https://img.youtube.com/vi/"+videoId5+"/0.jpg";

        // Titles are set synchronously, so they appear even when a thumbnail load fails.
        titleView0.setText(videoTitle0);
        titleView1.setText(videoTitle1);
        titleView2.setText(videoTitle2);
        titleView3.setText(videoTitle3);
        titleView4.setText(videoTitle4);
        titleView5.setText(videoTitle5);

        // Each thumbnail load passes R.drawable.progress_animation and a callback whose onError()
        // shows a toast and whose onSuccess() does nothing.
        RequestCreator creator0 = Picasso.with(getActivity()).load(thumbnailUrl0);
        // The placeholder drawable fills the ImageView while the image is still loading.
        creator0.placeholder(R.drawable.progress_animation);
        // The load is asynchronous and the callback fires once the image is set or the load fails.
        // The six loads therefore run independently, and one failure does not stop the others.
        creator0.into(thumbnail0, new Callback() {
            @Override
            public void onError() {
                // Each failed thumbnail raises its own toast, so up to six can appear in a row
                // when every load fails.
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });
        // Same pattern as the first load, for the second video; every name in the block must carry
        // the same suffix.
        RequestCreator creator1 = Picasso.with(getActivity()).load(thumbnailUrl1);
        creator1.placeholder(R.drawable.progress_animation);
        creator1.into(thumbnail1, new Callback() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });
        RequestCreator creator2 = Picasso.with(getActivity()).load(thumbnailUrl2);
        creator2.placeholder(R.drawable.progress_animation);
        creator2.into(thumbnail2, new Callback() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });
        RequestCreator creator3 = Picasso.with(getActivity()).load(thumbnailUrl3);
        creator3.placeholder(R.drawable.progress_animation);
        creator3.into(thumbnail3, new Callback() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });
        RequestCreator creator4 = Picasso.with(getActivity()).load(thumbnailUrl4);
        creator4.placeholder(R.drawable.progress_animation);
        creator4.into(thumbnail4, new Callback() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });
        RequestCreator creator5 = Picasso.with(getActivity()).load(thumbnailUrl5);
        creator5.placeholder(R.drawable.progress_animation);
        creator5.into(thumbnail5, new Callback() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });

        // Thumbnails, not titles, are the tap targets.
        thumbnail0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PlayVideo receives three string extras: title_name, url_name and description.
                // url_name holds the bare id rather than an address.
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle0)
                        .putExtra("url_name", videoId0)
                        .putExtra("description",videoDescription0));
            }
        });
        // Each listener reads only its own suffix fields, so a mistyped suffix sends another
        // video's details.
        thumbnail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle1)
                        .putExtra("url_name", videoId1)
                        .putExtra("description",videoDescription1));
            }
        });

        thumbnail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle2)
                        .putExtra("url_name", videoId2)
                        .putExtra("description",videoDescription2));
            }
        });

        thumbnail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle3)
                        .putExtra("url_name", videoId3)
                        .putExtra("description",videoDescription3));
            }
        });

        thumbnail4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle4)
                        .putExtra("url_name", videoId4)
                        .putExtra("description",videoDescription4));
            }
        });

        thumbnail5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PlayVideo.class)
                        .putExtra("title_name", videoTitle5)
                        .putExtra("url_name", videoId5)
                        .putExtra("description",videoDescription5));
            }
        });

        // The returned view already carries every title and listener, though thumbnails may still
        // be loading when it is shown.
        return view;
    }
}
