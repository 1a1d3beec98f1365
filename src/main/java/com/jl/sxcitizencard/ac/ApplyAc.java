/*
 * Collects the identity details for a card application (document type, number, name, nationality,
 * ethnicity, sex and a cropped photo) and passes them to ApplyNextAc inside a UserInfo. doBusiness
 * queues three dictionary requests; their responses replace zjlxBeans, gjBeans and mzBeans and,
 * through the handler, show the names that match codes already present in the incoming UserInfo.
 * The picker dialogs list names from those same lists, and goToNext turns the chosen names back
 * into codes with getDataCode before it starts the next screen. Picking a photo runs a pick
 * (request 2) and then a crop (request 101); the cropped image is Base64-encoded into userInfo and
 * uploaded at once. A 9998 status from either endpoint triggers a fresh login that stores a new
 * token and opens MainActivity.
 */
package com.jl.sxcitizencard.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.bean.DataBean;
import com.jl.sxcitizencard.bean.SheetItem;
import com.jl.sxcitizencard.bean.UserInfo;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.IDCardUtils;
import com.jl.sxcitizencard.util.IVOData;
import com.jl.sxcitizencard.util.ImageUtils;
import com.jl.sxcitizencard.util.IosDialogUtil;
import com.jl.sxcitizencard.util.OnSheetMyItemClickListner;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the first step of the application form. The three dictionary lists and userInfo
 * are shared between the network callbacks, the handler, the picker dialogs and the photo flow.
 * All of these run on the main thread, because Volley delivers responses there and the handler is
 * created on the activity's thread.
 */
public class ApplyAc extends BaseActivity {

    private TextView upPhoto;
    private ImageView returnImg;
    private Button nextBtn;
    private TextView certificateTv;
    private EditText certificateNumberET;
    private EditText certificateNameET;

    private TextView nationalityET;
    private TextView nationET;
    private RadioButton manRB;
    private RadioButton womanRb;
    private ImageView headerImg;

    /**
     * Dictionary lists for document type ("zjlx"), nationality ("gj") and ethnicity ("mz"). Each
     * starts empty and is swapped for a new list by saveData when its request succeeds. Until
     * then, the matching picker dialog has no items to show.
     */
    private ArrayList<DataBean> zjlxBeans = new ArrayList<>();
    private ArrayList<DataBean> gjBeans = new ArrayList<>();
    private ArrayList<DataBean> mzBeans = new ArrayList<>();

    /**
     * Built from the launching intent in doBusiness, then mutated in place by goToNext and by the
     * photo upload. The same object is passed on to ApplyNextAc.
     */
    private UserInfo userInfo = null;




    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.ac_apply1;
    }

    /**
     * Looks up every widget by id through the base class helper. This runs before setListener and
     * doBusiness, which both rely on these fields being assigned.
     */
    @Override
    public void initView(View view) {

        upPhoto = $(R.id.apply_up_photo);
        // Underlines the "upload photo" text so it reads as a link. It has no click effect of its
        // own; clicks are wired in setListener.
        upPhoto.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        returnImg = $(R.id.apply_return1);
        nextBtn = $(R.id.apply_next);
        certificateTv = $(R.id.apply_certificate_tv);
        certificateNumberET = $(R.id.apply_certificate_number);
        certificateNameET = $(R.id.apply_certificate_name);

        nationalityET = $(R.id.apply_nationality);
        nationET = $(R.id.apply_nation);

        manRB = $(R.id.apply_man);
        womanRb = $(R.id.apply_women);

        headerImg = $(R.id.apply_photo_header);

        upPhoto.setFocusableInTouchMode(true);

    }

    @Override
    public void setListener() {
        // Every click is routed to widgetClick through the base class, which acts as the listener.
        // Only these six views are registered, so the radio buttons and the photo preview are
        // handled by their own default behaviour.
        returnImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        certificateTv.setOnClickListener(this);
        upPhoto.setOnClickListener(this);

        nationalityET.setOnClickListener(this);
        nationET.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id. The three picker cases build a fresh SheetItem list from the
     * current dictionary each time, so a list that arrives after the screen opens is picked up on
     * the next click.
     */
    @Override
    public void widgetClick(View v) {
        ArrayList<SheetItem> sheetItems = null;
        switch (v.getId()) {
            case R.id.apply_return1:
                finish();
                break;
            case R.id.apply_up_photo:
                // Asks any app that can return an openable image. Request code 2 is matched in
                // onActivityResult, where a successful result starts the crop step.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, null), 2);

                break;
            case R.id.apply_next:
                checkMsg();
                break;
            case R.id.apply_certificate_tv:
                // Document-type items are built without a null check. Each item carries its index
                // in zjlxBeans, so the selected position indexes straight back into that list.
                sheetItems = new ArrayList<>();
                for (int i = 0; i < zjlxBeans.size(); i++) {
                    sheetItems.add(new SheetItem(zjlxBeans.get(i).getName(), i));
                }
                IosDialogUtil.clickIosItem(this, sheetItems,
                        new OnSheetMyItemClickListner() {
                            @Override
                            public void onClickItem(int position) {
                                // Only the name is shown. The matching code is recovered later by
                                // getDataCode, which searches the same list by that name.
                                certificateTv.setText(zjlxBeans.get(position).getName());
                            }
                        });

                break;
            case R.id.apply_nationality:
                sheetItems = new ArrayList<>();
                for (int i = 0; i < gjBeans.size(); i++) {
                    // Null entries are skipped, but the original index i is kept on each item.
                    // That way a position returned by the dialog still points into gjBeans even
                    // after a gap.
                    if (gjBeans.get(i) != null) {
                        sheetItems.add(new SheetItem(gjBeans.get(i).getName(), i));
                    }
                }
                IosDialogUtil.clickIosItem(this, sheetItems,
                        new OnSheetMyItemClickListner() {
                            @Override
                            public void onClickItem(int position) {
                                // Writes the chosen nationality name into the field. goToNext
                                // later maps it back to its code through gjBeans.
                                nationalityET.setText(gjBeans.get(position).getName());
                            }
                        });
                break;
            case R.id.apply_nation:
                sheetItems = new ArrayList<>();
                for (int i = 0; i < mzBeans.size(); i++) {
                    // Same index-preserving filter as for nationality, applied to mzBeans.
                    if (mzBeans.get(i) != null) {
                        sheetItems.add(new SheetItem(mzBeans.get(i).getName(), i));
                    }
                }
                IosDialogUtil.clickIosItem(this, sheetItems,
                        new OnSheetMyItemClickListner() {
                            @Override
                            public void onClickItem(int position) {
                                nationET.setText(mzBeans.get(position).getName());
                            }
                        });
                break;
        }
    }

    /**
     * 验证数据
     */
    private void checkMsg() {
        // "请选择" is the placeholder the document-type field shows before anything is chosen, so it
        // counts as empty here. The checks run in form order, and only the first failing field
        // produces a toast.
        if (certificateTv.getText().toString().isEmpty() || certificateTv.getText().toString().equals("请选择")) {
            Toast.makeText(this,"证件类型不能为空",Toast.LENGTH_SHORT).show();
        } else {
            if (certificateNumberET.getText().toString() == null || certificateNumberET.getText().toString().isEmpty()) {
                Toast.makeText(this,"证件号码不能为空",Toast.LENGTH_SHORT).show();
            } else {
                if (certificateNameET.getText().toString() == null || certificateNameET.getText().toString().isEmpty()) {
                    Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    if (nationalityET.getText().toString() == null || nationalityET.getText().toString().isEmpty()) {
                        Toast.makeText(this,"国籍不能为空",Toast.LENGTH_SHORT).show();
                    } else {
                        if (nationET.getText().toString() == null || nationET.getText().toString().isEmpty()) {
                            Toast.makeText(this,"民族不能为空",Toast.LENGTH_SHORT).show();
                        } else {
                            // Reached only when every field has text. The sex radio buttons are
                            // not checked here, because doBusiness always selects one of them.
                            goToNext();
                        }
                    }
                }
            }
        }
    }

    /**
     * 下一步
     */
    private void goToNext() {
        // Each picker field holds a display name, so getDataCode looks up its code in the list it
        // came from. A name with no entry yields "", for example when a list request failed or the
        // field still shows the placeholder.
        userInfo.setAac058(getDataCode(certificateTv.getText().toString(), zjlxBeans));
        userInfo.setAac002(certificateNumberET.getText().toString());
        userInfo.setAac003(certificateNameET.getText().toString());
        // Sex is stored as "1" or "2". If neither button is checked, the value already in userInfo
        // is kept.
        if (manRB.isChecked()) {
            userInfo.setAac004("1");
        } else if (womanRb.isChecked()) {
            userInfo.setAac004("2");
        }
        // The birth date is derived from the document number by IDCardUtils. It is taken from that
        // number alone, whatever document type was chosen.
        userInfo.setAac006(IDCardUtils.getYearMonthDay(certificateNumberET.getText().toString()));
        userInfo.setAac161(getDataCode(nationalityET.getText().toString(), gjBeans));
        userInfo.setAac005(getDataCode(nationET.getText().toString(), mzBeans));

        // The whole UserInfo travels to the next step as a serializable extra under the key
        // "userInfo".
        Intent intent = new Intent(this, ApplyNextAc.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    /**
     * Starts the three dictionary requests, then fills the form from the incoming UserInfo. The
     * requests finish asynchronously, so the dictionary-backed fields are filled later by the
     * handler, not here.
     */
    @Override
    public void doBusiness(Context mContext) {
        try {
            // The third argument becomes the handler message type: 1001 is document type, 1002
            // nationality and 1003 ethnicity. saveData uses the second argument to choose which
            // list to replace.
            getStr("AAC058", "zjlx", 1001);
            getStr("AAZ103", "gj", 1002);
            getStr("AAC005", "mz", 1003);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Sets male as the default so one button is always checked. A stored value of "2" below
        // switches it to female.
        manRB.setChecked(true);

        // 接收上一个界面穿过来的数据
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        // Only fields with non-empty stored values are copied into the widgets. The
        // dictionary-backed fields are left to the handler, because their names are not known
        // until the lists arrive.
        if (userInfo != null) {
            if (!userInfo.getAac002().isEmpty()) {
                certificateNumberET.setText(userInfo.getAac002());
            }
            if (!userInfo.getAac003().isEmpty()) {
                certificateNameET.setText(userInfo.getAac003());
            }
            if (!userInfo.getAac004().isEmpty()) {
                // 性别编码 1 男, 2 女
                if (userInfo.getAac004().equals("1")) {
                    manRB.setChecked(true);
                } else if (userInfo.getAac004().equals("2")) {
                    womanRb.setChecked(true);
                }
            }
            // 照片
            if (!userInfo.getAac100().isEmpty()) {
                // The Base64 photo is decoded once to test it and again to display it.
                // base64ToBitmap returns null for undecodable data, so the preview keeps its
                // layout image in that case.
                if (base64ToBitmap(userInfo.getAac100()) != null) {
                    headerImg.setImageBitmap(base64ToBitmap(userInfo.getAac100()));
                }
            }

        }
    }


    /**
     * 选择照片或裁剪完成后回调执行此方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        //从相册获取完照片
        if (requestCode == 2 && Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
            // CutForPhoto returns null when it cannot create the output file on external storage,
            // and the toast points the user at storage permissions.
            Intent cutIntent = CutForPhoto(data.getData());
            if (cutIntent == null) {
                Toast.makeText(this, "请检查手机存储等权限", Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 101 brings the cropped image back to the branch below.
            startActivityForResult(cutIntent, 101); //设置裁剪参数
        } else if (requestCode == 101 && Activity.RESULT_OK == resultCode) {
            //调用剪切功能完成后,上传头像
            try {
                final Uri uri;
                if (data == null || data.getData() == null) {
                    //没有指定特定存储路径的时候
                    //获取外部存储目录即 SDCard
                    String path = Environment.getExternalStorageDirectory().getPath();
                    // Falls back to the same cutcamera.jpg that CutForPhoto set as the crop
                    // output. createNewFile leaves an existing file untouched, so the cropped
                    // bytes are kept.
                    File file =new File(path, "cutcamera.jpg");
                    file.createNewFile();
                    uri = Uri.fromFile(file);
                } else {
                    //指定了存储路径时
                    //获取图片
                    uri = data.getData();
                }
                //把得到的图片转为Base64
                String imgs = null;
                // On devices whose Build.MANUFACTURER equals this literal, the file path is read
                // from the _data column of the returned uri. If the query returns no cursor, the
                // method stops with a toast before any upload.
                if (Build.MANUFACTURER.equals("Xiaomi") == true) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = this.getContentResolver();
                    Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The row is read without checking moveToFirst's result. An empty cursor
                    // therefore throws here, which the outer catch turns into the
                    // storage-permission toast.
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cursor.close();
                    imgs = imgToBase64(imgPath, null, null);
                } else {
                    // Other devices resolve the uri to a filesystem path through the document,
                    // content and file branches below, and hand that path to ImageUtils for
                    // encoding.
                    String realPath = getRealPathFromUri(this, uri);
                    imgs = ImageUtils.bitmapToString(realPath);
                }
                //上传服务器代码
                try {
                    // The image is opened again through the content resolver, which accepts both
                    // file and content uris, and decoded only for the on-screen preview. The
                    // uploaded data is the Base64 string computed above.
                    InputStream in = getContentResolver().openInputStream(Uri.parse(uri.toString()));
                    Bitmap bit = BitmapFactory.decodeStream(in);
                    in.close();
                    headerImg.setImageBitmap(bit);
                    // The encoded photo is stored on userInfo before msgConnectNet runs, because
                    // the upload reads it from there as the "img" parameter.
                    userInfo.setAac100(imgs);
                    Toast.makeText(this,"正在上传，请稍后...",Toast.LENGTH_SHORT).show();
                    // 开始照片上传
                    msgConnectNet();
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, "请检查手机存储等权限", Toast.LENGTH_SHORT).show();
                    Log.e("Exception", e.getMessage(), e);
                }
            } catch (Exception e) {
                Toast.makeText(this, "请检查手机存储等权限", Toast.LENGTH_SHORT).show();
                Log.e("Exception", e.getMessage(), e);
            }
        } else {
            // Any other result ends here, including a cancelled pick or crop and a pick that
            // returned no uri. Each shows the same failure toast.
            Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @return
     */
    public Bitmap base64ToBitmap(String base64Data) {
        // Returns null when the string is not valid Base64, because decode throws and the
        // exception is caught. It also returns null when the bytes are not a decodable image.
        // Base64.DEFAULT decoding accepts the line breaks the encoder inserts.
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Log.e("KKK", "转码成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KKK", "转码异常" + e.getMessage());
        }
        return bitmap;
    }


    /**
     * API 19 is KitKat, the first level with DocumentsContract, which decides which resolver is
     * used.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) { // api >= 19
            return getRealPathFromUriAboveApi19(context, uri);
        } else { // api < 19
            return getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        // Below API 19, picker uris are treated as plain content uris and queried for their _data
        // column with no filter.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Document uris from the media provider carry ids like "image:42". The part after the
        // colon is the row id in the external images table, and that row's _data column gives the
        // path.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // For download documents the whole document id is parsed as a number and appended
                // to the public downloads uri. A non-numeric id makes Long.valueOf throw
                // NumberFormatException out of this method.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        // Stays null for a document uri from any other provider, and for schemes other than
        // content or file.
        return filePath;
    }

    /**
     * 获取数据库表中的 _data 列,返回Uri对应的数据的绝对路径
     *
     * @param context       上下文对象
     * @param uri           当前Uri对象
     * @param selection     查询语句
     * @param selectionArgs 查询参数
     * @return 返回uri对应的文件的绝对路径, 不存在返回null
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the _data column of the first matching row. It returns null when there is no row,
        // when the query returns no cursor, or when the query throws.
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                String path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
        } catch (Exception e) {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private static boolean isMediaDocument(Uri uri) {
        // The media provider is recognised by its document authority only. Any other authority
        // falls through to the downloads check.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /*
     * 将图片转换成Base64编码的字符串
     */
    public  static String imgToBase64(String imgPath, Bitmap bitmap, String geturl) {
        //防止oom
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sampled decode is only kept when the path is null or empty. A non-empty path is
        // decoded a second time at full size by readBitmap, and that bitmap is what gets
        // compressed.
        options.inSampleSize = 16000;
        Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, options);


        if (imgPath != null && imgPath.length() > 0) {
            //传入的路径不为空
            bitmap1 = readBitmap(imgPath);

        }

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100. If decoding produced no bitmap, this call throws
            // and the catch returns null instead of a string.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] imgBytes = out.toByteArray();

            // Base64.DEFAULT wraps its output with line breaks, so the string sent to the server
            // is multi-line.
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps decodeFile so that a failure becomes null, the same result decodeFile gives for an
     * unreadable file.
     */
    private static Bitmap readBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 与服务器交互
     */
    private void msgConnectNet() {

        // Builds the upload form from userInfo and leaves out any field that is null. The photo is
        // posted along with the document type, number and name.
        ConnectionCore connectionCore = new ConnectionCore();
        Map<String, String> params = new HashMap<String, String>();

        if (userInfo.getAac058() != null) {
            params.put("zjlx", userInfo.getAac058());
            Log.e("KKK", "接口必传参数058:" + userInfo.getAac058());
        }

        if (userInfo.getAac002() != null) {
            params.put("zjhm", userInfo.getAac002());
            Log.e("KKK", "接口必传参数002");
        }
        if (userInfo.getAac003() != null) {
            params.put("xm", userInfo.getAac003());
            Log.e("KKK", "接口必传参数003");
        }
        if (userInfo.getAac100() != null) {
            params.put("img", userInfo.getAac100());
            Log.e("KKK", "接口必传参数100");
        }
        // Before every upload, the token is refreshed from the stored login info, so a token saved
        // by a recent re-login is used.
        userInfo.setToken((UserManegment.getInstance().getLoginInfo(this)).getAccess_token());
        if (userInfo.getToken() != null) {
            params.put("access_token", userInfo.getToken());
            Log.e("KKK", "接口必传参数token");
        }

        connectionCore.request(this, UrlUtils.upPictureAction, params, new DataGetesr());

    }

    /**
     * 照片上传后接口
     */
    class DataGetesr implements IVOData {
        /**
         * Upload responses nest their status under "result". "0" means success, "9998" starts a
         * re-login, and anything else shows the server's error_msg. The return value is always
         * false.
         */
        @Override
        public boolean run(String requestStr) {
            try {
                JSONObject json = new JSONObject(requestStr);
                JSONObject result = json.getJSONObject("result");

                Log.e("KKK", json.toString());
                Log.e("KKK", result.toString());

                String status = result.getString("status");
                if ("0".equals(status)) {
                    Toast.makeText(ApplyAc.this, "上传成功", Toast.LENGTH_SHORT).show();
                } else if ("9998".equals(status)) {
                    // token不能登录，需要更新token
                    updateToken();
                } else {
                    // getString throws when error_msg is absent, so that case lands in the
                    // JSONException toast rather than the else branch.
                    if (result.getString("error_msg") != null) {
                        Toast.makeText(ApplyAc.this, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ApplyAc.this, "接口返回信息为空", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(ApplyAc.this, "接口没走通！" + e1.toString(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Called by ConnectionCore on a request failure. It only reports the error, and the photo
         * stays set on userInfo and in the preview.
         */
        @Override
        public boolean Error(String error_str) {
            Toast.makeText(ApplyAc.this, "出错了！" + error_str, Toast.LENGTH_SHORT).show();
            Log.e("VolleyError body---->", "出错了！" + error_str);
            return false;
        }
    }




    /*
    获取证件类型等信息
     */

    /**
     * 获取数据
     */
    private void getStr(final String dicType, final String database, final int type) throws UnsupportedEncodingException {
        //请求队列
        RequestQueue requestQueue = ConnectionCore.getQueue(this);
        //获取数据 ?dictype=+ aac58类型名 加入access_token;
        String url = UrlUtils.dataAction + "?dictype=" + dicType + "&access_token=" + UserManegment.getInstance().getLoginInfo(ApplyAc.this).getAccess_token();

        // Dictionary responses carry status, error_msg and data at the top level, with no "result"
        // wrapper. Both status and error_msg must be present, or the JSONException branch shows
        // its message instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                IosDialogUtil.closeLoding();
                Log.e("KKKK", response.toString());
                try {
                    String status = response.getString("status");
                    String error_msg = response.getString("error_msg");

                    if ("0".equals(status)) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        DataBean dataBean = null;

                        ArrayList<DataBean> data = new ArrayList<>();
                        Log.e("KKKK", jsonArray.toString());
                        // Each array element needs both dictvalue and dictvaluedesc, otherwise the
                        // whole list is rejected through the JSONException path. Entries keep the
                        // server's order, and pickers show them in that order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = (JSONObject) jsonArray.get(i);
                            String dictvalue = tempJson.getString("dictvalue");
                            String dictvaluedesc = tempJson.getString("dictvaluedesc");
                            dataBean = new DataBean(dictvalue, dictvaluedesc);
                            data.add(dataBean);
                            Log.e("KKKK", dictvalue + dictvaluedesc + "\n");
                        }
                        //设置数据
                        saveData(database, data, type);
                    } else if ("9998".equals(status)) {
                        // token不能登录，需要更新token
                        updateToken();
                    } else {
                        IosDialogUtil.clickOnlyOk(ApplyAc.this, error_msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    IosDialogUtil.clickOnlyOk(ApplyAc.this, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                IosDialogUtil.closeLoding();

                Log.e("TAG", error.getMessage(), error);
                IosDialogUtil.clickOnlyOk(ApplyAc.this, error.getMessage());
            }
        });
        // Uses the shared socket timeout with zero retries and no caching. A failed request is
        // reported once and not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                StateValue.SOCKET_TIMEOUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Handles the messages posted by saveData after a dictionary list arrives. When userInfo
     * already holds a code for that field, the matching name is shown and the field becomes
     * unclickable so the value cannot be changed; otherwise the field stays selectable.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Only the document-type case checks for null. The other two cases call
                    // isEmpty directly on the stored code.
                    if (userInfo.getAac058() != null && !userInfo.getAac058().isEmpty()) {
                        certificateTv.setText(getDataName(userInfo.getAac058(), zjlxBeans));
                        certificateTv.setClickable(false);
                    } else {
                        certificateTv.setClickable(true);
                    }
                    break;
                case 1002:
                    // getDataName returns "" when the code is missing from gjBeans, so an unknown
                    // stored code leaves the field blank but locked.
                    if (!userInfo.getAac161().isEmpty()) {
                        nationalityET.setText(getDataName(userInfo.getAac161(), gjBeans));
                        nationalityET.setClickable(false);
                    } else {
                        nationalityET.setClickable(true);
                    }
                    break;
                case 1003:
                    if (!userInfo.getAac005().isEmpty()) {
                        nationET.setText(getDataName(userInfo.getAac005(), mzBeans));
                        nationET.setClickable(false);
                    } else {
                        nationET.setClickable(true);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Swaps in the new list for the given key and then always posts the type, even when the key
     * matches none of the three names.
     */
    public void saveData(String database, ArrayList<DataBean> data, int type) {
        if ("zjlx".equals(database)) {
            this.zjlxBeans = data;
        } else if ("gj".equals(database)) {
            this.gjBeans = data;
        } else if ("mz".equals(database)) {
            this.mzBeans = data;
        }

        // Posting a message hands the UI update to the handler's callback on the main thread.
        Message msg = new Message();
        msg.what = type;
        handler.sendMessage(msg);
    }

    /**
     * Linear search from the start of the list. The first entry whose code equals dataCode wins,
     * and "" is returned when nothing matches or the list is empty.
     */
    private String getDataName(String dataCode, ArrayList<DataBean> dataBeen) {
        String name = "";
        for (DataBean dataBean : dataBeen) {
            if (dataCode.equals(dataBean.getCode())) {
                name = dataBean.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Reverse of getDataName. With entries named "A" and "B", passing "B" returns B's code. If two
     * entries share a name, the first one's code is returned.
     */
    private String getDataCode(String dataName, ArrayList<DataBean> dataBeen) {
        String code = "";
        for (DataBean dataBean : dataBeen) {
            if (dataName.equals(dataBean.getName())) {
                code = dataBean.getCode();
                break;
            }
        }
        return code;
    }


    /*
    * 更新Token
    * */
    public void updateToken() {
        // Used by both response handlers when the server reports status 9998. On success it logs
        // in again and opens MainActivity.
        umsgConnectNet();


    }
    /**
     * 登录与服务器交互
     */
    private void umsgConnectNet() {

        ConnectionCore connectionCore = new ConnectionCore();
        Map<String, String> params = new HashMap<String, String>();

        // Credentials come from StateValue unless its password equals the literal "default". In
        // that case the phone number and password stored with the login info are sent instead.
        if (!"default".equals(StateValue.PASSWORD)) {
            params.put("mobile_num", StateValue.PHONENUMBER);
            params.put("password", StateValue.PASSWORD);
        } else {
            params.put("mobile_num", (UserManegment.getInstance().getLoginInfo(this)).getPhoneNumber());
            params.put("password", (UserManegment.getInstance().getLoginInfo(this)).getPassword());
        }

        connectionCore.request(this, UrlUtils.loginAction, params, new UDataGetesr());

    }

    /**
     * 登录 getesr
     */
    class UDataGetesr implements IVOData {
        /**
         * Login responses need success equal to "true" and result.status equal to "0". Only then
         * are the token and other fields read from result.data.
         */
        @Override
        public boolean run(String requestStr) {
            try {
                JSONObject json = new JSONObject(requestStr);
                if ("true".equals(json.getString("success"))) {
                    JSONObject result = json.getJSONObject("result");
                    String status = result.getString("status");
                    if ("0".equals(status)) {
                        JSONObject data = result.getJSONObject("data");
                        String userid = "";
                        String token = "";
                        String zjhm = "";
                        String xm = "";
                        if (data.getString("userid") != null) {
                            userid = data.getString("userid");
                        }
                        if (data.getString("access_token") != null) {
                            token = data.getString("access_token");
                        }
                        if (data.getString("zjhm") != null) {
                            zjhm = data.getString("zjhm");
                        }
                        if (data.getString("xm") != null) {
                            xm = data.getString("xm");
                        }
                        // The new token is written both to StateValue.TOKEN and to UserManegment
                        // storage. The next upload reads it from UserManegment in msgConnectNet.
                        StateValue.TOKEN = token;


                        UserManegment.getInstance().saveToken(ApplyAc.this, token);


                        // 跳转
                        startActivity(new Intent(ApplyAc.this, MainActivity.class));
                        // 完成界面跳转
                    } else {
                        Toast.makeText(ApplyAc.this, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //接口没走通;
                    Toast.makeText(ApplyAc.this, "接口没走通！", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(ApplyAc.this, "接口没走通！" + e1.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * A failed login only shows a toast, so the screen remains open with its current data.
         */
        @Override
        public boolean Error(String error) {
            Toast.makeText(ApplyAc.this, "出错了！" + error, Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 截取照片
     *
     * @param uri 图片路径
     */
    @NonNull
    private Intent CutForPhoto(Uri uri) {
        // Builds a crop request whose output is written to cutcamera.jpg. It returns null if that
        // file cannot be created, and onActivityResult checks for that before starting the crop.
        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置裁剪之后的图片路径文件
            File cutfile = new File(Environment.getExternalStorageDirectory().getPath(),
                    "cutcamera.jpg");
            // The old file is deleted and recreated empty, so a leftover image from an earlier
            // crop cannot be mistaken for the new result.
            if (cutfile.exists()) { //如果已经存在，则先删除
                cutfile.delete();
            }
            cutfile.createNewFile();
            Log.d(TAG, "CutForPhoto: " + cutfile);
            Uri imageUri = Uri.fromFile(cutfile);
            intent.putExtra("crop", true);
            // aspectX , aspectY :宽高的比例
            if (Build.MODEL.contains("EDI-AL10") || Build.MODEL.contains("HUAWEI")) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);

            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
            //outputX，outputY；裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            return intent;
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            // The caller relies on this null to show the storage-permission toast and skip
            // starting the crop.
            return null;
        }
    }


}
