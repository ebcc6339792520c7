/*
 * Hosts the StartTravel form for starting a group trip and keeps its grid of media frames in step
 * with the files the user picks. Gallery paths arrive through the shared pathList in onResume,
 * camera and video paths through onActivityResult, and removals through the delete callback. All
 * of them go through checkCanAdd, which keeps a trailing add-button frame while there is room.
 * StartTravel's post-over callback closes the screen.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.PhotoFrame;
import com.vellebex.fragment.together.StartTravel;
import com.vellebex.util.Constant;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

/**
 * 发起结伴游
 */
public class AReleaseTogetherPlay extends BaseActivity {
    private MyActionBar myActionBar;
    private StartTravel travel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        travel = new StartTravel(mApplication, this, this, mScreenWidth);
        setContentView(travel.getView());
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("发起结伴游");
        travel.setonItemDeleteReleaseClickListener(new StartTravel.onItemDeleteReleaseClickListener() {

            @Override
            public void deleteItem() {
                checkCanAdd(0, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    protected void getDatas() {
        if (mApplication.pathList != null && !mApplication.pathList.isEmpty() && travel != null) {
            for (int i = 0; i < mApplication.pathList.size(); i++) {
                String path = mApplication.pathList.get(i);
                checkCanAdd(2, path);
            }
            // Nulling pathList after adding keeps the same paths from being added again on the
            // next resume.
            mApplication.pathList = null;
        }
    }

    @Override
    protected void initEvents() {
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                AReleaseTogetherPlay.this.finish();
            }
        });
        travel.setPostOverListener(new StartTravel.onPostOverListener() {
            @Override
            public void postOver() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // The camera result path is read from Constant.imageCaptureUri. If
                        // anything throws, it is ignored and nothing is added. Clearing pathList
                        // means the following onResume adds nothing.
                        Constant.fileRealPath = Constant.imageCaptureUri.getPath();
                        if (Constant.fileRealPath != null && travel != null) {
                            checkCanAdd(2, Constant.fileRealPath);
                            mApplication.pathList = null;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        String vPath = Constant.Media_Void_path;
                        // The video path is added only when Utils.fomatString accepts it;
                        // exceptions are ignored.
                        if (Utils.fomatString(vPath)) {
                            checkCanAdd(5, vPath);
                            mApplication.pathList = null;
                        }
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Frames built here use type 2 for images, 5 for video and 1 for the add button. size is taken
     * before any change. A non-null path replaces the last frame, expected to be the add button,
     * so the list must not be empty then. Example: [img, img, add] has size 3; the add is removed
     * and p appended, and the frame at index 2 is p (type 2), so an add button follows, giving
     * [img, img, p, add].
     */
    public void checkCanAdd(int type, String path) {
        int size = travel.photoDatas.size();
        if (path != null) {
            travel.photoDatas.remove(size - 1);
        }
        // With six frames beforehand, the new item takes the add button's place and none is added
        // back, so the grid holds at most six frames. For example, [5 images, add] becomes six
        // media frames.
        if (size == 6) {
            travel.photoDatas.add(new PhotoFrame(0, path, type, null));
        } else {
            if (path != null)
                travel.photoDatas.add(new PhotoFrame(0, path, type, null));
            // After a delete (path null) nothing is removed or added first. The frame at index
            // size-1 is the last one, and an add button is appended only if it is not already one.
            if (size > 0) {
                PhotoFrame frame = (PhotoFrame) travel.photoDatas.get(size - 1);
                int t = frame.getType();
                // 末项不是添加按钮时补上添加按钮
                if (t != 1)
                    travel.photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
            }
        }
        // The adapter may not exist yet, so the grid is refreshed only when it does.
        if (travel.adapter != null)
            travel.adapter.notifyDataSetChanged();
    }
}
