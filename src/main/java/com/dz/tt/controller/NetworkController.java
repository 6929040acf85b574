/*
 * Builds the app's requests to one server endpoint and starts each one in the background through a
 * RequestTask. Each public method picks a module, controller and action with the m, c and a
 * parameters, adds its own fields, and chooses one of three forms: a GET query string, a form POST
 * of name-value pairs, or a multipart body with images. It then hands the request, a response
 * parser and the caller's listener to one of the private helpers doGet, doPost or doFilePost.
 * Results come back only through the listener, since the public methods return nothing. The only
 * shared state is the base URL constant. Free text is escaped with doURLEncoder in query strings
 * and with URLEncoder directly in multipart parts.
 */
package com.dz.tt.controller;

import android.content.Context;
import android.util.Log;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianZhuangPointDetail;
import com.dz.tt.model.Location;
import com.dz.tt.model.NULLResult;
import com.dz.tt.network.CustomMultipartEntity;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.RequestTask;
import com.dz.tt.network.TaskParams;
import com.dz.tt.parser.AndroidFileParser;
import com.dz.tt.parser.BaseParser;
import com.dz.tt.parser.CarTypeParser;
import com.dz.tt.parser.CharStateDetailParser;
import com.dz.tt.parser.ChargePortTypeParser;
import com.dz.tt.parser.CooperationTypeParser;
import com.dz.tt.parser.DZAcitveParser;
import com.dz.tt.parser.DZAllEvChargeNumParser;
import com.dz.tt.parser.DZCommentParser;
import com.dz.tt.parser.DZEvZhuangtaiParser;
import com.dz.tt.parser.DZHaveBespeakParser;
import com.dz.tt.parser.DZHaveChargeParser;
import com.dz.tt.parser.DZNewsParser;
import com.dz.tt.parser.DianzhuangListParser;
import com.dz.tt.parser.DianzhuangParser;
import com.dz.tt.parser.DzPointDetailImgUrlParser;
import com.dz.tt.parser.FundCurrParser;
import com.dz.tt.parser.IParser;
import com.dz.tt.parser.LoginParser;
import com.dz.tt.parser.MyFocusPeopleParser;
import com.dz.tt.parser.NearbyParser;
import com.dz.tt.parser.OfficialMsgParser;
import com.dz.tt.parser.OneStationNumParser;
import com.dz.tt.parser.RentCarDetailParser;
import com.dz.tt.parser.RentCarParser;
import com.dz.tt.parser.RentalCarInfoParser;
import com.dz.tt.parser.ReportErrorTypeParser;
import com.dz.tt.parser.SampleInfoParser;
import com.dz.tt.parser.SampleInfoRecentlyParser;
import com.dz.tt.parser.ShangjiaListParser;
import com.dz.tt.parser.ShoucangListParser;
import com.dz.tt.parser.USimpleInfoParser;
import com.dz.tt.parser.UserCardParser;
import com.dz.tt.parser.UserIconParser;
import com.dz.tt.parser.UserInfoDataParser;
import com.dz.tt.parser.VarietyParser;
import com.dz.tt.parser.VersionParser;
import com.dz.tt.parser.WalletParser;
import com.dz.tt.parser.WodecheParser;
import com.dz.tt.parser.YuyueListParser;
import com.dz.tt.parser.YuyueParser;
import com.dz.tt.parser.ZhuangyouquanListParser;
import com.dz.tt.parser.ZhuangyouquanParser;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Only static members and no mutable state, so each call builds and starts its own independent
 * task, and calls made from different screens do not affect one another.
 */
public class NetworkController {

    /**
     * Read once when the class loads: the dianzhuang.server.url system property is used if set,
     * otherwise the built-in default. The value ends in '?', which is why every GET builder
     * appends 'm=' directly after it with no separator. POST and multipart calls send it unchanged
     * and carry m, c and a in the body instead. Setting the property after the class has loaded
     * has no effect.
     */
    public static final String URL_BASE_DIANZHUANG = System.getProperty("dianzhuang.server.url",
            "http://app-server.example/index.php?");

    /**
     * 发布FEED
     */
    public static void publishFeed(Context context, String uid, String content, ArrayList<String> paths, String user_ids,
            String lat, String lng,
            ITaskFinishListener listener) {
        // The progress callback only writes the running byte count to the debug log. Nothing in it
        // reaches the caller's listener.
        CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        LogUtil.d("upload", "upload size:" + num);
                    }

                });

        // All text parts are added inside one try. If building a StringBody fails, the parts after
        // it are skipped, the stack trace is printed, and the request is still sent with whatever
        // parts were already added. The feed text is percent-encoded before it is wrapped, so 'a
        // b&c' reaches the server as 'a+b%26c'. A null content makes URLEncoder throw a
        // NullPointerException, which this catch does not handle.
        try {
            multipartContent.addPart("m", new StringBody("app_server"));
            multipartContent.addPart("c", new StringBody("api"));
            multipartContent.addPart("a", new StringBody("publicshare"));
            multipartContent.addPart("userid", new StringBody(uid));
            multipartContent.addPart("text", new StringBody(URLEncoder.encode(content, "UTF-8")));
            // Missing coordinates or recipient ids are sent as empty strings rather than left out.
            // The server therefore always receives the lat, lng and post_to_userid parts.
            multipartContent.addPart("lat", new StringBody((lat == null) ? "" : lat));
            multipartContent.addPart("lng", new StringBody((lng == null) ? "" : lng));
            multipartContent.addPart("post_to_userid", new StringBody((user_ids == null) ? "" : user_ids));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Image parts are named by list position, not by how many files were found. For example,
        // paths [a, missing, c] yield file1 and file3 with no file2. Only indexes 0 to 3 have a
        // case, so a fifth or later path adds no part. A path whose file does not exist is skipped
        // without an error. A null list throws at size().
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            File file = new File(paths.get(i));
            if (file.exists()) {
                switch (i) {
                    case 0:
                        multipartContent.addPart("file1", new FileBody(file));
                        break;
                    case 1:
                        multipartContent.addPart("file2", new FileBody(file));
                        break;
                    case 2:
                        multipartContent.addPart("file3", new FileBody(file));
                        break;
                    case 3:
                        multipartContent.addPart("file4", new FileBody(file));
                        break;
                    default:
                        break;
                }
            }
        }
        multipartContent.getContentLength();
        // Dispatched as a POST_FILE task. The reply is read by a BaseParser over BaseResponse, and
        // the caller sees the outcome only through listener.
        doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 发布或回复点桩上传照片
     *
     * @param context
     * @param uid
     * @param paths
     * @param listener
     */
    public static void publishDianzhuangImg(Context context, String uid, String dianzhuangid, ArrayList<String> paths,
            ITaskFinishListener listener) {
        CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        LogUtil.d("upload", "upload size:" + num);
                    }
                });

        try {

            // Same multipart shape as publishFeed, but under module 'content' and action
            // 'uploadimg'. The dianzhuangid part identifies the point the photos belong to. No
            // text is URL-encoded here, since only ids are sent.
            multipartContent.addPart("m", new StringBody("content"));
            multipartContent.addPart("c", new StringBody("api"));
            multipartContent.addPart("a", new StringBody("uploadimg"));
            multipartContent.addPart("userid", new StringBody(uid));
            multipartContent.addPart("dianzhuangid", new StringBody(dianzhuangid));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Same position-to-part mapping as publishFeed: at most four images, each part named after
        // its list index, and a missing file leaves a gap in the numbering.
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            File file = new File(paths.get(i));
            if (file.exists()) {
                switch (i) {
                    case 0:
                        multipartContent.addPart("file1", new FileBody(file));
                        break;
                    case 1:
                        multipartContent.addPart("file2", new FileBody(file));
                        break;
                    case 2:
                        multipartContent.addPart("file3", new FileBody(file));
                        break;
                    case 3:
                        multipartContent.addPart("file4", new FileBody(file));
                        break;
                    default:
                        break;
                }
            }
        }
        multipartContent.getContentLength();
        doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Submits a new charging point with up to four photos as one multipart POST. The free-text
     * fields (name, address, remarks, province, city, full address and port type) are URL-encoded
     * before they are wrapped. Quantity, phone and price are wrapped raw. Unlike publishFeed, no
     * null defaults are applied. A null among the encoded fields makes URLEncoder throw outside
     * the caught exception type, and a null lat or lng is sent as the text 'null'.
     */
    public static void Tijiaodianzhuang(Context context, String uid, int dianzhuanglexing, String ChargePortType,
            String mingcheng, String shuliang, String dizhi, String dianhua, String beizhu, ArrayList<String> paths,
            Double lat, Double lng, String province, String city, String address, String gouriekuanshijian,
            ITaskFinishListener listener) {
        CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        LogUtil.d("upload", "upload size:" + num);
                    }
                });

        try {
            multipartContent.addPart("m", new StringBody("content"));
            multipartContent.addPart("c", new StringBody("api"));
            multipartContent.addPart("a", new StringBody("fenxiangdianzhuang"));
            multipartContent.addPart("userid", new StringBody(uid));

            // Part names are the wire keys and differ from the Java parameter names.
            // dianzhuanglexing goes out as dianzhuangleixing, and ChargePortType goes out as
            // shiyongchexing. Renaming a key changes the request the server receives. The int is
            // turned into text by concatenation, so 2 becomes '2'.
            multipartContent.addPart("dianzhuangleixing", new StringBody(dianzhuanglexing + ""));
            multipartContent.addPart("shiyongchexing", new StringBody(URLEncoder.encode(ChargePortType, "UTF-8")));

            multipartContent.addPart("mingchengtxt", new StringBody(URLEncoder.encode(mingcheng, "UTF-8")));
            multipartContent.addPart("shuliangtxt", new StringBody(shuliang));
            multipartContent.addPart("dizhitxt", new StringBody(URLEncoder.encode(dizhi, "UTF-8")));
            multipartContent.addPart("dianhuatxt", new StringBody(dianhua));
            multipartContent.addPart("beizhutxt", new StringBody(URLEncoder.encode(beizhu, "UTF-8")));
            multipartContent.addPart("province", new StringBody(URLEncoder.encode(province, "UTF-8")));
            multipartContent.addPart("city", new StringBody(URLEncoder.encode(city, "UTF-8")));
            multipartContent.addPart("address", new StringBody(URLEncoder.encode(address, "UTF-8")));
            // Concatenating a Double with an empty string uses Double.toString, so 31.2 goes out
            // as '31.2'. A null box goes out as 'null'.
            multipartContent.addPart("lat", new StringBody(lat + ""));
            multipartContent.addPart("lng", new StringBody(lng + ""));
            // The gouriekuanshijian argument is carried under the key jiage, unescaped.
            multipartContent.addPart("jiage", new StringBody(gouriekuanshijian));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Same index-named, four-slot file mapping as publishFeed: paths beyond the fourth add no
        // part, and missing files leave gaps.
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            File file = new File(paths.get(i));
            if (file.exists()) {
                switch (i) {
                    case 0:
                        multipartContent.addPart("file1", new FileBody(file));
                        break;
                    case 1:
                        multipartContent.addPart("file2", new FileBody(file));
                        break;
                    case 2:
                        multipartContent.addPart("file3", new FileBody(file));
                        break;
                    case 3:
                        multipartContent.addPart("file4", new FileBody(file));
                        break;
                    default:
                        break;
                }
            }
        }
        multipartContent.getContentLength();
        doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取车型列表
     *
     * @param context
     * @param listener
     */
    public static void getCarModelList(Context context, ITaskFinishListener listener) {
        // Appends m, c and a piece by piece. The finished URL is the base followed by
        // m=app_server&c=api&a=getchexing, with no other parameters. VarietyParser reads the
        // reply.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=");
        stringBuilder.append("app_server");
        stringBuilder.append("&");
        stringBuilder.append("c=");
        stringBuilder.append("api");
        stringBuilder.append("&");
        stringBuilder.append("a=");
        stringBuilder.append("getchexing");

        doGet(context, stringBuilder.toString(), new VarietyParser(), listener);

    }

    /**
     * 忘记密码-短信验证
     */
    public static void forgotGetVerify(Context context, String phone, String verify_code,
            ITaskFinishListener listener) {

        // Sent as form pairs in a POST to the bare base URL. m, c and a therefore travel in the
        // body next to phone and verifyCode, not in the query string.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "dogetpasswordcheckcode"));
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("verifyCode", verify_code));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(BaseResponse.class), listener);

    }

    /**
     * 忘记密码--修改密码接口
     *
     * @param context
     * @param phone
     * @param password
     * @param repassword
     * @param listener
     */
    public static void forgotModifyPwd(Context context, String phone, String password, String repassword,
            ITaskFinishListener listener) {

        // Both password fields are posted exactly as given. This method does not compare password
        // with repassword itself.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "dogetpassword"));
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("password", password));
        pairs.add(new BasicNameValuePair("repassword", repassword));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取验证码接口
     */
    public static void getVerifyCode(Context context, String phone, ITaskFinishListener listener) {
        // The phone is appended without escaping, so the query ends in &a=register&phone= followed
        // by the phone as passed. The trailing empty-string concatenation leaves the value
        // unchanged.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=register");
        builder.append("&phone=" + phone + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Only the comment text goes through doURLEncoder; user_id and aid are appended verbatim.
     * Escaping matters because the text rides in a GET query: a comment such as 'ok&a=x' becomes
     * 'ok%26a%3Dx', so it cannot add or override a parameter.
     */
    public static void sendActiveComment(Context context, String user_id, String aid, String act_content,
            ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=activity_comment");
        builder.append("&user_id=" + user_id + "");
        builder.append("&aid=" + aid + "");
        builder.append("&act_content=" + doURLEncoder(act_content) + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 资讯评论接口
     *
     * @param context
     * @param user_id
     * @param info_id
     * @param info_content
     * @param listener
     */
    public static void sendZixunComment(Context context, String user_id, String info_id, String info_content,
            ITaskFinishListener listener) {
        // Same shape as sendActiveComment, but for a news item under action info_comment.
        // info_content is escaped with doURLEncoder, and the two ids are not.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=info_comment");
        builder.append("&user_id=" + user_id + "");
        builder.append("&info_id=" + info_id + "");
        builder.append("&info_content=" + doURLEncoder(info_content) + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Name and content are escaped. The phone and the two ints are appended raw, with the ints in
     * decimal, so an ev_plant_id of 15 gives ev_plant_id=15.
     */
    public static void getReportError(Context context, String user_id, int ev_plant_id, String error_name,
            String error_content, String user_telephone, int error_type_id, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=report_error");
        builder.append("&user_id=" + user_id + "");
        builder.append("&ev_plant_id=" + ev_plant_id + "");
        builder.append("&error_name=" + doURLEncoder(error_name) + "");
        builder.append("&error_content=" + doURLEncoder(error_content) + "");
        builder.append("&user_telephone=" + user_telephone + "");
        builder.append("&error_type_id=" + error_type_id + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Company name, contact name and message content are escaped with doURLEncoder. telephone and
     * email are appended verbatim, and the partner type id in decimal.
     */
    public static void getCooperationInfo(Context context, String companyname, String contactname, String telephone,
            String content, String email, int partner_type_id, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_cooperation");
        builder.append("&companyname=" + doURLEncoder(companyname) + "");
        builder.append("&contactname=" + doURLEncoder(contactname) + "");
        builder.append("&telephone=" + telephone);
        builder.append("&content=" + doURLEncoder(content) + "");
        builder.append("&email=" + email + "");
        builder.append("&partner_type_id=" + partner_type_id + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Sends one feedback text under fk_content, escaped with doURLEncoder, together with the user
     * id.
     */
    public static void getFeedBack(Context context, String user_id, String fk_content, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_feedback");
        builder.append("&user_id=" + user_id + "");
        builder.append("&fk_content=" + doURLEncoder(fk_content) + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Sends the target user id att_auid and the int state under action dz_useratt. This method
     * passes state through without interpreting its values.
     */
    public static void getFocus(Context context, String user_id, int att_auid, int state,
            ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_useratt");
        builder.append("&user_id=" + user_id + "");
        builder.append("&att_auid=" + att_auid + "");
        builder.append("&state=" + state + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Starts a reservation via action dz_bespeakstr. Here the user goes out under the key user_id,
     * while getBespeakPrepare and the charging calls below use userid. Each endpoint's own key
     * spelling has to be kept when editing these builders.
     */
    public static void getBespeak(Context context, String user_id, String dianzhuanghao, String over_time,
            String userPayCardID, String bespeak_num, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_bespeakstr");
        builder.append("&user_id=" + user_id + "");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&user_pay_card_id=" + userPayCardID + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Sends the same pile-number and pay-card keys as getBespeak, plus bespeak_time verbatim. The
     * user goes out under userid rather than user_id.
     */
    public static void getBespeakPrepare(Context context, String user_id, String dianzhuanghao, String userPayCardID,
            String bespeak_time, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=bespeakPrepare");
        builder.append("&userid=" + user_id + "");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&user_pay_card_id=" + userPayCardID + "");
        builder.append("&bespeak_time=" + bespeak_time + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Ends a reservation using only the pile number and the pay-card id; no user id is part of
     * this request.
     */
    public static void getBespeakClose(Context context, String dianzhuanghao, String userPayCardID,
            ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_bespeakend");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&user_pay_card_id=" + userPayCardID + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Start charging. getChargeClose sends the same three keys (userid, dianzhuanghao,
     * user_pay_card_id) and differs only in the action: dz_chargstr here, dz_chargend there.
     */
    public static void getChargeOpen(Context context, String userid, String dianzhuanghao, String userPayCardID,
            ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_chargstr");
        builder.append("&userid=" + userid + "");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&user_pay_card_id=" + userPayCardID + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * Stop charging. This mirrors getChargeOpen, with action dz_chargend.
     */
    public static void getChargeClose(Context context, String userid, String dianzhuanghao, String userPayCardID,
            ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_chargend");
        builder.append("&userid=" + userid + "");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&user_pay_card_id=" + userPayCardID + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取协商状态的个数
     */
    public static void getCBNewCount(Context context, String userid, ITaskFinishListener listener) {
        // Only the user id is sent under action getCBNewCount. The count comes back through a
        // BaseParser over BaseResponse.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getCBNewCount");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取用户的预约列表
     *
     * @param listener
     */
    public static void getUserBespeakList(Context context, String userid, int page, ITaskFinishListener listener) {
        // Uses the same action, queryUserBespeak, with the same keys as getYuyuelist. Only the
        // parser differs: DZHaveBespeakParser here and YuyueListParser there, so the same kind of
        // reply is mapped to different models.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=queryUserBespeak");
        builder.append("&userid=" + userid + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new DZHaveBespeakParser(), listener);
    }

    /**
     * 获取我关注的人员列表
     *
     * @param listener
     */
    public static void getMyFocusPeopleList(Context context, String user_id, String lat, String lng, int page,
            int state, ITaskFinishListener listener) {
        // lat and lng are Strings appended as they stand, so a null coordinate is sent as the
        // literal text 'null'. page and state are ints rendered in decimal.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_attentionlist");
        builder.append("&user_id=" + user_id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        builder.append("&page=" + page);
        builder.append("&state=" + state + "");
        doGet(context, builder.toString(), new MyFocusPeopleParser(), listener);
    }

    /**
     * 获取用户的充电列表
     *
     * @param listener
     */
    public static void getUserChargeList(Context context, String userid, int page, ITaskFinishListener listener) {
        // Paged list of the user's charging records under action querycharglist, read by
        // DZHaveChargeParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=querycharglist");
        builder.append("&userid=" + userid + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new DZHaveChargeParser(), listener);
    }

    /**
     * 获取点桩开始时间接口
     *
     * @param context
     * @param dianzhuanghao
     * @param listener
     */
    public static void getDZStartTime(Context context, String dianzhuanghao, ITaskFinishListener listener) {
        // Only the pile number is sent. The start time comes back in the generic BaseResponse, not
        // a dedicated model.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=get_charging_time");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 查询电币点数和现金状态列表(获取每个用户的当前账户信息和最新的交易信息)
     */
    public static void getUserFundCurrent(Context context, String userid, int page, ITaskFinishListener listener) {
        // Paged fund query. userid is appended raw and page in decimal, and FundCurrParser reads
        // the reply.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getuserfundcurr");
        builder.append("&userid=" + userid + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new FundCurrParser(), listener);
    }

    /**
     * 生成用户的支付卡
     */
    public static void createUserPayCard(Context context, String userid, String area_num, ITaskFinishListener listener) {
        // Uses module 'content' instead of app_server. The area number is appended verbatim, and
        // UserCardParser turns the reply into the created card.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=create_paycard");
        builder.append("&userid=" + userid + "");
        builder.append("&area_num=" + area_num + "");
        doGet(context, builder.toString(), new UserCardParser(), listener);
    }

    /**
     * Looks up one charging record by its id through action query_evchar, read by
     * CharStateDetailParser.
     */
    public static void getCharStateDetail(Context context, String charge_id, ITaskFinishListener listener) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=query_evchar");
        builder.append("&charge_id=" + charge_id + "");
        doGet(context, builder.toString(), new CharStateDetailParser(), listener);
    }

    /**
     * 查询一个点桩下的桩个数
     *
     * @param context
     * @param dianzhuangid
     * @param listener
     */
    public static void getDianzhanDZNUM(Context context, String dianzhuangid, ITaskFinishListener listener) {
        // The String id goes out under the key charge_station_id with action get_evstation and is
        // read by OneStationNumParser. Compare getDZNumList, which takes an int id and uses action
        // get_evnumber.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=get_evstation");
        builder.append("&charge_station_id=" + dianzhuangid + "");
        doGet(context, builder.toString(), new OneStationNumParser(), listener);
    }

    /**
     * 获取电站充电桩的全部桩号
     */
    public static void getDZNumList(Context context, int charge_station_id, ITaskFinishListener listener) {
        // Same action and key as getDianzhanDZNUMDetail. This variant reads the reply with
        // DZAllEvChargeNumParser, while the other uses DZEvZhuangtaiParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=get_evnumber");
        builder.append("&charge_station_id=" + charge_station_id + "");
        doGet(context, builder.toString(), new DZAllEvChargeNumParser(), listener);
    }

    /**
     * 忘记密码接口,并获取验证码
     *
     * @param context
     * @param phone
     * @param listener
     */
    public static void getPasswordVerifyCode(Context context, String phone, ITaskFinishListener listener) {
        // Unlike forgotGetVerify and forgotModifyPwd, which POST form pairs, this call is a plain
        // GET with the phone in the query string under action getpassword.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getpassword");
        builder.append("&phone=" + phone + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param userid
     * @param oldpwd
     * @param pwd
     * @param repwd
     * @param listener
     */
    public static void Editpasword(Context context, String userid, String oldpwd, String pwd, String repwd,
            ITaskFinishListener listener) {
        // Concatenating userid with an empty string turns a null id into the text 'null' instead
        // of failing. The three password values are posted as given.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "editpassword"));
        pairs.add(new BasicNameValuePair("userid", userid + ""));
        pairs.add(new BasicNameValuePair("old_pwd", oldpwd));
        pairs.add(new BasicNameValuePair("password", pwd));
        pairs.add(new BasicNameValuePair("repassword", repwd));
        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 电装注册接口
     *
     * @param context
     * @param listener
     */
    public static void doRegister(Context context, String phone, String verifyCode, String lat, String lng,
            String address, String pwd, String areaCode, ITaskFinishListener listener) {
        // Builds a mixed request. The identifying fields go into the query string, and doPost
        // receives a URL that already has a query plus a single body pair, so both arrive in one
        // request. lat, lng, address and area_num are appended unescaped. LoginParser reads the
        // reply, as it does for the other login calls.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=doregister");
        builder.append("&phone=" + phone);
        builder.append("&verify_code=" + verifyCode);
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        builder.append("&address=" + address + "");
        builder.append("&area_num=" + areaCode + "");
        // The password goes in the request body, not in the URL.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("pwd", pwd));
        doPost(context, builder.toString(), pairs, new LoginParser(), listener);

    }

    /**
     * 获取系统推送信息列表
     *
     * @param page
     */
    public static void getOfficialMsg(Context context, int user_id, int page, ITaskFinishListener listener) {
        // user_id is an int here, rendered in decimal, while most other calls take it as a String.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=push_msg");
        stringBuilder.append("&user_id=" + user_id + "");
        stringBuilder.append("&page=" + page + "");
        doGet(context, stringBuilder.toString(), new OfficialMsgParser(), listener);
    }

    public static void getTongxunlu(Context context, ITaskFinishListener listener, String uid, int page, String lat,
            String lng) {
        // Friend list under module content. The signature puts the listener before uid, yet the
        // query carries page, userid, lat and lng in that order. NearbyParser reads it, the same
        // parser getNearbyUsers uses.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=content");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=myfriends");
        stringBuilder.append("&page=" + page + "");
        stringBuilder.append("&userid=" + uid + "");
        stringBuilder.append("&lat=" + lat + "");
        stringBuilder.append("&lng=" + lng + "");
        doGet(context, stringBuilder.toString(), new NearbyParser(), listener);
    }

    //我的钱包链接
    public static void getWallet(Context context, String userid, ITaskFinishListener listener) {
        // Balance lookup by user_id under action get_user_balance, read by WalletParser.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=get_user_balance");
        stringBuilder.append("&user_id=" + userid + "");
        doGet(context, stringBuilder.toString(), new WalletParser(), listener);
    }

    /**
     * 手机号登录
     */
    public static void phoneLogin(Context context, String phone, String pwd, ITaskFinishListener listener) {
        // Phone and password travel as POST form pairs rather than in the URL. LoginParser reads
        // the reply.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "login"));
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("password", pwd));
        doPost(context, URL_BASE_DIANZHUANG, pairs, new LoginParser(), listener);

    }

    public static void getUserInfoByPhone(Context context, String phone, ITaskFinishListener listener) {
        // Posts only the phone under action login_automatic. The reply goes through LoginParser as
        // for a password login.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "login_automatic"));
        pairs.add(new BasicNameValuePair("phone", phone));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new LoginParser(), listener);
    }

    public static void sendQuickLoginCode(Context context, String phone, ITaskFinishListener listener) {
        // Requests a login code for the phone under action verify_code. quickLoginByCode later
        // sends the code back under the key verify_code.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=verify_code");
        stringBuilder.append("&phone=" + phone + "");
        doGet(context, stringBuilder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    public static void quickLoginByCode(Context context, String phone, String code, ITaskFinishListener listener) {
        // Builds the query piece by piece: module, controller, action login_bycode, then phone and
        // code appended unescaped.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=");
        stringBuilder.append("app_server");

        stringBuilder.append("&");
        stringBuilder.append("c=");
        stringBuilder.append("api");

        stringBuilder.append("&");
        stringBuilder.append("a=");
        stringBuilder.append("login_bycode");

        stringBuilder.append("&");
        stringBuilder.append("phone=");
        stringBuilder.append(phone);

        stringBuilder.append("&");
        stringBuilder.append("verify_code=");
        stringBuilder.append(code);

        // Location fields are added only when LocationUtil holds a fix. Without one, the request
        // carries only phone and code, and no lat, lng, address or area_num. getInstance and
        // getaMapLocation are called again for each field, so each value is read from whatever
        // location object is current at that call. A null address or city code is sent as 'null'.
        if (LocationUtil.getInstance(context).getaMapLocation() != null) {
            stringBuilder.append("&");
            stringBuilder.append("lat=");
            stringBuilder.append(LocationUtil.getInstance(context).getaMapLocation().getLatitude() + "");

            stringBuilder.append("&");
            stringBuilder.append("lng=");
            stringBuilder.append(LocationUtil.getInstance(context).getaMapLocation().getLongitude() + "");

            stringBuilder.append("&");
            stringBuilder.append("address=");
            stringBuilder.append(LocationUtil.getInstance(context).getaMapLocation().getAddress() + "");

            stringBuilder.append("&");
            stringBuilder.append("area_num=");
            stringBuilder.append(LocationUtil.getInstance(context).getaMapLocation().getCityCode() + "");
        }
        // the URL carries the phone number and the verification code, so it is not logged
        Log.v("login ", "login_bycode request");
        doGet(context, stringBuilder.toString(), new LoginParser(), listener);
    }

    /**
     * 附近的人
     *
     * @param listener
     */
    public static void getNearbyUsers(Context context, ITaskFinishListener listener, String lat, String lng,
            String user_id, int page) {
        // Paged nearby-user query. lat, lng and user_id are appended as given, and NearbyParser
        // reads the reply.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=userlist");
        stringBuilder.append("&page=" + page + "");
        stringBuilder.append("&lat=" + lat + "");
        stringBuilder.append("&lng=" + lng + "");
        stringBuilder.append("&user_id=" + user_id + "");
        doGet(context, stringBuilder.toString(), new NearbyParser(), listener);
    }

    /**
     * 获取用户信息
     * 格式：uid_uicon1|uid_uicon_2|uid_uicon_3
     * 如：20|1|1
     *
     * @param listener
     */
    public static void getUserSimpleInfo(Context context, ITaskFinishListener listener, String userList) {
        // userList is appended verbatim, including its '|' separators, so a list of three entries
        // produces userList=20|1|1.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=getUserSimpInfo");
        stringBuilder.append("&userList=" + userList + "");
        doGet(context, stringBuilder.toString(), new USimpleInfoParser(), listener);
    }

    /**
     * 电装资讯列表
     *
     * @param listener
     * @param page
     */
    public static void getDianZhuangNews(Context context, ITaskFinishListener listener, int page) {
        // News list by page under action dz_oliolist, read by DZNewsParser.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=dz_oliolist");
        stringBuilder.append("&page=" + page);
        doGet(context, stringBuilder.toString(), new DZNewsParser(), listener);
    }

    /**
     * 电装活动列表
     *
     * @param listener
     * @param page
     */
    public static void getDianZhuangActive(Context context, ITaskFinishListener listener, int page) {
        // Activity list by page. It shares DZAcitveParser with getMyJoinedActive, so both lists
        // are read into the same model.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=dz_oiaylist");
        stringBuilder.append("&page=" + page);
        doGet(context, stringBuilder.toString(), new DZAcitveParser(), listener);
    }

    /**
     * 我参与的活动
     */
    public static void getMyJoinedActive(Context context, ITaskFinishListener listener, String user_id, int page) {
        // The same parser as getDianZhuangActive, but action dz_myactivity plus the user id.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=dz_myactivity");
        stringBuilder.append("&user_id=" + user_id + "");
        stringBuilder.append("&page=" + page);
        doGet(context, stringBuilder.toString(), new DZAcitveParser(), listener);
    }

    /**
     * 用户feed页
     */
    public static void getUserFeeds(Context context, ITaskFinishListener listener, String uid, String localUid, int page,
            int pagesize) {
        // Same action as getUserCartFeedList, but it adds fid (the local user's id) next to the
        // viewed userid. It reads the reply with ZhuangyouquanListParser instead of WodecheParser.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=app_server");
        stringBuilder.append("&c=api");
        stringBuilder.append("&a=zhuangyouquanlistbyuser");
        stringBuilder.append("&userid=" + uid + "");
        stringBuilder.append("&fid=" + localUid + "");
        stringBuilder.append("&page=" + page);
        stringBuilder.append("&pagesize=" + pagesize);
        doGet(context, stringBuilder.toString(), new ZhuangyouquanListParser(), listener);
    }

    /**
     * Shared GET dispatcher. The whole request, query included, goes in TaskParams under 'url',
     * and 'httpmethod' tells RequestTask which kind of request to send. The listener is attached
     * before execute starts the task. Every public method in this class discards the returned
     * task.
     */
    private static RequestTask doGet(Context context, String url, IParser parser, ITaskFinishListener listener) {
        RequestTask requestTask = new RequestTask(context, parser, null);
        TaskParams taskParams = new TaskParams();

        //URL
        taskParams.put("url", url);
        taskParams.put("httpmethod", "GET");
        requestTask.setTaskFinishListener(listener);
        requestTask.execute(taskParams);
        return requestTask;
    }

    /**
     * Builds the same task as doGet: same constructor arguments, the same 'url' and 'GET' entries,
     * and the listener set before execute.
     */
    private static RequestTask doHardGet(Context context, String url, IParser parser, ITaskFinishListener listener) {
        RequestTask requestTask = new RequestTask(context, parser, null);
        TaskParams taskParams = new TaskParams();

        //URL
        taskParams.put("url", url);
        taskParams.put("httpmethod", "GET");
        requestTask.setTaskFinishListener(listener);
        requestTask.execute(taskParams);
        return requestTask;
    }

    /**
     * Form POST dispatcher. The URL goes in TaskParams, while the name-value pairs are handed to
     * the task separately with setPostParams before execute. Nothing is returned, so the caller
     * hears back only through listener.
     */
    private static void doPost(Context context, String url, List<NameValuePair> pairs, IParser parser,
            ITaskFinishListener listener) {

        RequestTask requestTask = new RequestTask(context, parser, null);
        TaskParams taskParams = new TaskParams();

        //URL
        taskParams.put("url", url);
        taskParams.put("httpmethod", "POST");
        requestTask.setPostParams(pairs);

        requestTask.setTaskFinishListener(listener);
        requestTask.execute(taskParams);

    }

    /**
     * Multipart dispatcher. The entity is passed through the four-argument RequestTask constructor
     * rather than TaskParams, and the method is marked 'POST_FILE'. CustomMultipartEntity bodies
     * arrive here through the MultipartEntity parameter type.
     */
    private static void doFilePost(Context context, String url, MultipartEntity pairs, IParser parser,
            ITaskFinishListener listener) {

        RequestTask requestTask = new RequestTask(context, parser, pairs, null);
        TaskParams taskParams = new TaskParams();

        //URL
        taskParams.put("url", url);
        taskParams.put("httpmethod", "POST_FILE");

        requestTask.setTaskFinishListener(listener);
        requestTask.execute(taskParams);

    }

    /**
     * Returns input percent-encoded as UTF-8 for use as a query value, so 'a b&c' becomes
     * 'a+b%26c'. The text is first turned into bytes with the platform default charset and read
     * back as UTF-8 before encoding. If UTF-8 is reported as unsupported, the trace is printed and
     * the empty string is returned, so the parameter is sent blank. A null input throws a
     * NullPointerException at getBytes, which is not caught.
     */
    private static String doURLEncoder(String input) {

        String result = "";
        try {
            String str = new String (input.getBytes(),"UTF-8");
            result = URLEncoder.encode(str, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据条件获取电桩列表
     *
     * @param context
     * @param listener
     * @param lat
     * @param lng
     * @param isOpen
     * @param chargPortTypeId
     * @param dzNetType
     */
    public static void getDianzhuangList(Context context, ITaskFinishListener listener, String lat, String lng,
            String isOpen, String chargPortTypeId, String dzNetType, String dzAccessType, int reqMode) {
        // Builds the filtered map query for action chargelistscope.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=");
        stringBuilder.append("app_server");

        stringBuilder.append("&");
        stringBuilder.append("c=");
        stringBuilder.append("api");

        stringBuilder.append("&");
        stringBuilder.append("a=");
        stringBuilder.append("chargelistscope");

        // Coordinates are sent only as a pair: if either lat or lng is null, both are left out.
        // The filters after this have no such check, so a null isOpen, port type, net type or
        // access type is appended as the text 'null'.
        if (lat != null && lng != null) {
            stringBuilder.append("&");
            stringBuilder.append("lat=");
            stringBuilder.append(lat);

            stringBuilder.append("&");
            stringBuilder.append("lng=");
            stringBuilder.append(lng);
        }

        stringBuilder.append("&");
        stringBuilder.append("is_active=");
        stringBuilder.append(isOpen);

        stringBuilder.append("&");
        stringBuilder.append("charge_port_type=");
        stringBuilder.append(chargPortTypeId);

        stringBuilder.append("&");
        stringBuilder.append("current_state=");
        stringBuilder.append(dzNetType);

        stringBuilder.append("&");
        stringBuilder.append("type=");
        stringBuilder.append(dzAccessType);

        // reqMode is an int and is always present, rendered in decimal.
        stringBuilder.append("&");
        stringBuilder.append("req_mode=");
        stringBuilder.append(reqMode);

        doGet(context, stringBuilder.toString(), new DianzhuangListParser(), listener);
    }

    /**
     * 获得最新的版本更新信息
     *
     * @param context
     * @param listener
     */
    public static void getUpdateable(Context context, ITaskFinishListener listener) {
        // equipment is fixed at 2 for every call. VersionParser reads the version reply.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=");
        stringBuilder.append("app_server");

        stringBuilder.append("&");
        stringBuilder.append("c=");
        stringBuilder.append("api");

        stringBuilder.append("&");
        stringBuilder.append("a=");
        stringBuilder.append("getversion");

        stringBuilder.append("&");
        stringBuilder.append("equipment=");
        stringBuilder.append("2");

        doGet(context, stringBuilder.toString(), new VersionParser(), listener);
    }

    /**
     * 获取app最新下载链接
     *
     * @param context
     * @param listener
     */
    public static void getAndroidFileUrl(Context context, ITaskFinishListener listener) {
        // Module 'content', action androidAPKfile, with no parameters. AndroidFileParser reads the
        // download link from the reply.
        StringBuilder stringBuilder = new StringBuilder(URL_BASE_DIANZHUANG);
        stringBuilder.append("m=");
        stringBuilder.append("content");
        stringBuilder.append("&");
        stringBuilder.append("c=");
        stringBuilder.append("api");
        stringBuilder.append("&");
        stringBuilder.append("a=");
        stringBuilder.append("androidAPKfile");
        doGet(context, stringBuilder.toString(), new AndroidFileParser(), listener);
    }

    public static void getDianzhuangListData(Context context, String dzAccessType, String isOpen, String dzNetType,
            String lat, String lng, String chargPortTypeId, int page, ITaskFinishListener listener) {
        // Paged counterpart of getDianzhuangList, with the same filter keys and
        // DianzhuangListParser but action dianzhuanglistdata and a page number. lat and lng are
        // always appended, so null coordinates go out as 'null' instead of being dropped.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dianzhuanglistdata");
        builder.append("&type=" + dzAccessType + "");
        builder.append("&is_active=" + isOpen + "");
        builder.append("&current_state=" + dzNetType + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        builder.append("&charge_port_type=" + chargPortTypeId + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new DianzhuangListParser(), listener);
    }

    /**
     * 获取点桩详细页信息
     */
    public static void getDianzhuangInfo(Context context, ITaskFinishListener listener, int user_id, int id, String lat,
            String lng) {
        // The station id goes out under the key dianzhan_id. Both ids are ints in decimal, and lat
        // and lng are Strings appended raw.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dianzhuanginfo");
        builder.append("&user_id=" + user_id + "");
        builder.append("&dianzhan_id=" + id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new DianzhuangParser(), listener);
    }

    /**
     * 获取点桩圈列表
     */
    public static void getZhuangyouquanlist(Context context, ITaskFinishListener listener, int page, int pagesize) {
        // Fetches one page of the share circle under action zhuangyouquanlist, read by
        // ZhuangyouquanListParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=zhuangyouquanlist");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new ZhuangyouquanListParser(), listener);
    }

    /**
     * 获取点桩圈详情
     */
    public static void getZhuangyouquanInfo(Context context, ITaskFinishListener listener, int id) {
        // The int id is sent under id, and ZhuangyouquanParser reads the single entry.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getzhuangyouquaninfo");
        builder.append("&id=" + id + "");
        doGet(context, builder.toString(), new ZhuangyouquanParser(), listener);
    }

    /**
     * themeid and page go to action getsharesdetail. The reply is read by the same
     * ZhuangyouquanParser as getZhuangyouquanInfo.
     */
    public static void getSharesDetail(Context context, ITaskFinishListener listener, String themeID, int page) {
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getsharesdetail");
        builder.append("&themeid=" + themeID + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new ZhuangyouquanParser(), listener);
    }

    /**
     * 点赞
     */
    public static void Zhuangyouquandanzan(Context context, ITaskFinishListener listener, int id, String userid) {
        // The int share id goes out as shareid. The reply is parsed by a BaseParser over
        // NULLResult rather than BaseResponse, as are the share-deletion and reservation actions
        // below.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=zhuangyouquanaddlike");
        builder.append("&shareid=" + id);
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 删除点桩分享
     */
    public static void shanchufenxiang(Context context, ITaskFinishListener listener, int id, String userid) {
        // Deletes a share: same keys and parser as the like call, with action delfenxiangbyid.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=delfenxiangbyid");
        builder.append("&shareid=" + id);
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 删除好友
     */
    public static void deleteFriend(Context context, String userid, String fuserid, ITaskFinishListener listener) {
        // Uses module 'content' with both user ids appended raw. BaseResponse is the reply model
        // here, not NULLResult.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=delfriends");
        builder.append("&userid=" + userid + "");
        builder.append("&fuserid=" + fuserid + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 接受预约
     */
    public static void jieshouyuyue(Context context, ITaskFinishListener listener, String yuyueid, String userid) {
        // The five reservation actions from here on (accept, cancel, reject, complete, delete)
        // share one shape: module content, yuyueid plus userid, and a BaseParser over NULLResult.
        // Only the action name differs.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=jieshouyuyue");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 取消预约
     */
    public static void quxiaoyuyue(Context context, ITaskFinishListener listener, String yuyueid, String userid) {
        // Cancel: action quxiaoyuyue, same keys as the other reservation actions.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=quxiaoyuyue");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 拒绝预约
     */
    public static void jujueyuyue(Context context, ITaskFinishListener listener, String yuyueid, String userid) {
        // Reject: action jujueyuyue.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=jujueyuyue");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 完成预约
     */
    public static void wancheng(Context context, ITaskFinishListener listener, String yuyueid, String userid) {
        // Complete: the method is named wancheng, but the action sent is wanchengyuyue.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=wanchengyuyue");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 删除预约
     */
    public static void shanchuyuyue(Context context, ITaskFinishListener listener, String yuyueid, String userid) {
        // Delete: action shanchuyuyue.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=shanchuyuyue");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 删除分享评论
     */
    public static void ZhuangyouquanShanchuapinglun(Context context, ITaskFinishListener listener, String id,
            String userid) {
        // The comment id arrives as a String and goes out under pinglunid, unlike the int shareid
        // used by the share deletion above.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=delfenxiangpinglunbyid");
        builder.append("&pinglunid=" + id);
        builder.append("&userid=" + userid + "");
        doGet(context, builder.toString(), new BaseParser(NULLResult.class), listener);
    }

    /**
     * 点桩圈评论
     *
     * @param context
     * @param listener
     * @param id
     * @param userid
     * @param parentuserid
     * @param content
     */
    public static void ZhuangyouquanAddPinglun(Context context, ITaskFinishListener listener, int id, String userid,
            String parentuserid, String content) {
        // Posted as form pairs, so the comment text is placed in the body as given. It does not go
        // through doURLEncoder, which the GET comment methods use.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "zhuangyouquanaddpinglun"));
        // Concatenating the int with an empty string gives its decimal form, so 42 becomes '42'.
        pairs.add(new BasicNameValuePair("shareid", id + ""));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("parentuserid", parentuserid));
        pairs.add(new BasicNameValuePair("content", content));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(NULLResult.class), listener);
    }

    /**
     * 点桩评论回复
     */
    public static void DianzhuangAddpinglun(Context context, ITaskFinishListener listener, int id, String userid,
            float pingfen, String content) {

        // Uses module 'content', unlike the share-circle comment above. The point id, user id,
        // rating and text all go in the POST body.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "content"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "dianzhuangaddpinglun"));
        pairs.add(new BasicNameValuePair("dianzhuangid", id + ""));
        pairs.add(new BasicNameValuePair("userid", userid));
        // The float rating is rendered by Float.toString, so 4.5f gives '4.5' and 4f gives '4.0',
        // never '4'.
        pairs.add(new BasicNameValuePair("pingfen", pingfen + ""));
        pairs.add(new BasicNameValuePair("content", content));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(NULLResult.class), listener);
    }

    /**
     * 获取收藏列表
     */
    public static void getShoucanglist(Context context, ITaskFinishListener listener, String uid, int page,
            int pagesize) {
        // Collection list under module content, action mycollection, with the page in decimal,
        // read by ShoucangListParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=mycollection");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new ShoucangListParser(), listener);
    }

    /**
     * 获取用户信息
     */
    public static void geUserInfo(Context context, String uid, String mid, ITaskFinishListener listener) {
        // Sends both uid and mid. UserInfoDataParser is shared with getInfoByChatUsername, so both
        // lookups yield the same model.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getuserinfo");
        builder.append("&userid=" + uid + "");
        builder.append("&mid=" + mid + "");
        doGet(context, builder.toString(), new UserInfoDataParser(), listener);
    }

    /**
     * 根据环信用户名获取用户信息
     */
    public static void getInfoByChatUsername(Context context, ITaskFinishListener listener, String chatusername) {
        // Looks a user up by chat account name, appended unescaped under chatusername.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=getuserinfobychatusername");
        builder.append("&chatusername=" + chatusername + "");
        doGet(context, builder.toString(), new UserInfoDataParser(), listener);
    }

    /**
     * 获取预约详情
     */
    public static void getYuyueInfo(Context context, ITaskFinishListener listener, String yuyueid, String userid,
            String lat, String lng) {
        // Reservation detail under module content. The ids and both coordinates are appended raw,
        // and YuyueParser reads the reply.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=getyuyueinfo");
        builder.append("&userid=" + userid + "");
        builder.append("&yuyueid=" + yuyueid + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new YuyueParser(), listener);
    }

    /**
     * 获取预约列表
     */
    public static void getYuyuelist(Context context, ITaskFinishListener listener, String uid, int page) {
        // Same action and keys as getUserBespeakList, read here by YuyueListParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=queryUserBespeak");
        builder.append("&userid=" + uid + "");
        builder.append("&page=" + page);
        doGet(context, builder.toString(), new YuyueListParser(), listener);
    }

    /**
     * 收到的预约列表
     */
    public static void getShoudaoYuyuelist(Context context, ITaskFinishListener listener, String uid, int page,
            int pagesize) {
        // Received reservations under module content, action myappointmentshoudao, with page then
        // userid. Read by the same YuyueListParser as getYuyuelist.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=content");
        builder.append("&c=api");
        builder.append("&a=myappointmentshoudao");
        builder.append("&page=" + page);
        builder.append("&userid=" + uid + "");
        doGet(context, builder.toString(), new YuyueListParser(), listener);
    }

    /**
     * 获取商家列表
     */
    public static void getShangjiaList(Context context, ITaskFinishListener listener, int page, String type, String lat,
            String lng) {
        // Paged merchant list. type, lat and lng are appended as given, and ShangjiaListParser
        // reads the reply.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=companylist");
        builder.append("&page=" + page);
        builder.append("&type=" + type + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new ShangjiaListParser(), listener);
    }

    /**
     * 登记
     */
    public static void register(Context context, String nickname, String signature, int gender, String charge_type,
            String model, String lat, String lng, String address, String picture, String verify_code, String password,
            String aera_num, String phone, ITaskFinishListener listener) {
        // Posts to module apitest and controller api_app, unlike the app_server/api pair used by
        // most calls. The verification code travels under the key pwd1 and the password under pwd.
        // The gender int is rendered in decimal. The reply goes through LoginParser, like the
        // other calls that return a user.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("m", "apitest"));
        pairs.add(new BasicNameValuePair("c", "api_app"));
        pairs.add(new BasicNameValuePair("a", "dz_register"));
        pairs.add(new BasicNameValuePair("nickname", nickname));
        pairs.add(new BasicNameValuePair("signature", signature));
        pairs.add(new BasicNameValuePair("sex", gender + ""));
        pairs.add(new BasicNameValuePair("chongdianleixing", charge_type));
        pairs.add(new BasicNameValuePair("chexing", model));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("filepath", picture));
        pairs.add(new BasicNameValuePair("pwd1", verify_code));
        pairs.add(new BasicNameValuePair("pwd", password));
        pairs.add(new BasicNameValuePair("area_num", aera_num));
        pairs.add(new BasicNameValuePair("phone", phone));

        doPost(context, URL_BASE_DIANZHUANG, pairs, new LoginParser(), listener);
    }

    /**
     * 注册、登录后完善用户信息
     * <p>
     * 参数名	参数说明	必须	数据
     * nickname	用户昵称	允许	string(255) 例如：分享阳光
     * signature	签名	允许	string(255) 例如：分享阳光
     * sex	性别	允许	string(255) 例如：1
     * car_modle	车型id	允许	string(255) 例如：2
     * charge_port_type	充电口类型id	允许	string(255) 例如：3
     */
    public static void modifyMyInfo(final Context context, final String user_id, final String nickname,
            final String signature, int gender, String car_modle, String charge_port_type,
            final ITaskFinishListener listener) {
        // Builds a GET. nickname and signature are escaped with doURLEncoder, while the user id
        // and the two dictionary ids are appended raw. car_modle goes out as ct_id, and
        // charge_port_type as eletype_num.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api");
        builder.append("&");
        builder.append("a=");
        builder.append("edituserinfo");
        builder.append("&");
        builder.append("user_id=");
        builder.append(user_id);
        builder.append("&");
        builder.append("nickname=");
        builder.append(doURLEncoder(nickname));
        builder.append("&");
        builder.append("signature=");
        builder.append(doURLEncoder(signature));
        builder.append("&");
        builder.append("sex=");
        builder.append(gender);

        builder.append("&");
        builder.append("ct_id=");
        builder.append(car_modle);//车型
        builder.append("&");
        builder.append("eletype_num=");
        builder.append(charge_port_type);//充电口类型

        // Location is added only when a fix exists, as in quickLoginByCode, but without area_num.
        // The address is appended unescaped.
        if (LocationUtil.getInstance(context).getaMapLocation() != null) {
            builder.append("&");
            builder.append("lat=");
            builder.append(LocationUtil.getInstance(context).getaMapLocation().getLatitude() + "");

            builder.append("&");
            builder.append("lng=");
            builder.append(LocationUtil.getInstance(context).getaMapLocation().getLongitude() + "");

            builder.append("&");
            builder.append("address=");
            builder.append(LocationUtil.getInstance(context).getaMapLocation().getAddress());
        }
        // trim strips only leading and trailing whitespace from the finished URL, such as a
        // trailing space left by the last appended value. Characters inside the URL are not
        // changed.
        doGet(context, builder.toString().trim(), new LoginParser(), listener);
    }

    /**
     * 完善用户信息
     *
     * @param context
     */
    public static void uploadMyProfile(final Context context, final String uid, final String filePath,
            final ITaskFinishListener listener) {
        // Uses a plain MultipartEntity without progress logging. When the file does not exist,
        // nothing is built or sent and listener is never called, so a caller waiting on it gets no
        // callback.
        MultipartEntity multipartContent = new MultipartEntity();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                multipartContent.addPart("m", new StringBody("app_server"));
                multipartContent.addPart("c", new StringBody("api"));
                multipartContent.addPart("a", new StringBody("edituserphoto"));
                multipartContent.addPart("userid", new StringBody(uid));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The photo part is added outside the try, so it is still attached and sent even if
            // one of the text parts failed.
            multipartContent.addPart("photo", new FileBody(file));
            doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(NULLResult.class), listener);
        }
    }

    /**
     * 上传头像，返回文件上传后在服务器上的url地址
     *
     * @param filePath
     * @param listener
     */
    public static void firstUploadHead(Context context, String filePath, final ITaskFinishListener listener) {

        // No user id is sent: module api, controller api_app, action upload_head, and only the
        // photo part. It applies the same existence check as uploadMyProfile, so a missing file
        // means no request and no callback.
        MultipartEntity multipartContent = new MultipartEntity();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                multipartContent.addPart("m", new StringBody("api"));
                multipartContent.addPart("c", new StringBody("api_app"));
                multipartContent.addPart("a", new StringBody("upload_head"));

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            multipartContent.addPart("photo", new FileBody(file));
            doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(BaseResponse.class), listener);

        }
    }

    public static void uploadDianzhanImg(Context context, String filePath, int charge_station_id,
            final ITaskFinishListener listener) {
        // Nothing is sent, and the listener is not called, if the file is absent. The single image
        // always goes under file1.
        MultipartEntity multipartContent = new MultipartEntity();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                multipartContent.addPart("m", new StringBody("app_server"));
                multipartContent.addPart("c", new StringBody("api"));
                multipartContent.addPart("a", new StringBody("dz_uploadimg"));
                // The uploader id comes from the application's stored user info, not from a
                // parameter. If getdUserInfo returns null, the chained getUser_id call throws a
                // NullPointerException before any request is made.
                multipartContent.addPart("user_id",
                        new StringBody(DianzhuangApplication.getdUserInfo().getUser_id() + ""));
                multipartContent.addPart("dianzhan_id", new StringBody(charge_station_id + ""));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            multipartContent.addPart("file1", new FileBody(file));
            doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new BaseParser(BaseResponse.class), listener);
        }
    }

    /**
     * 更新用户位置信息
     *
     * @param listener
     */
    public static void UpdateUserLocation(Context context, String uid, Location _Location,
            ITaskFinishListener listener) {
        // Copies five public fields of the Location object into POST pairs. A null _Location
        // throws when its first field is read, before any task exists.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("m", "app_server"));
        pairs.add(new BasicNameValuePair("c", "api"));
        pairs.add(new BasicNameValuePair("a", "updatelocation"));
        pairs.add(new BasicNameValuePair("user_id", uid));
        pairs.add(new BasicNameValuePair("address", _Location.address));
        pairs.add(new BasicNameValuePair("province", _Location.province));
        pairs.add(new BasicNameValuePair("city", _Location.city));
        pairs.add(new BasicNameValuePair("lat", _Location.lat));
        pairs.add(new BasicNameValuePair("lng", _Location.lng));
        doPost(context, URL_BASE_DIANZHUANG, pairs, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 反馈给电桩服务商
     */
    public static void Dianzhuangfankui(Context context, String uid, String plant_id, String content,
            ITaskFinishListener listener) {
        // plant_id is sent under charge_station_id. Only the content is escaped with doURLEncoder.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=charge_comment");
        builder.append("&user_id=" + uid + "");
        builder.append("&charge_station_id=" + plant_id + "");
        builder.append("&content=" + doURLEncoder(content) + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 我的收藏中显示电桩的信息
     * <p>
     * 参数名	参数说明	必须	数据
     * user_id	用户ID	允许	integer	纯数字
     * lat	纬度	允许	float
     * lng	经度	允许	float
     * page	页数	允许	integer	例如：1
     */
    public static void getSelectCollectionList(Context context, String user_id, String lat, String lng, int page,
            ITaskFinishListener listener) {
        // Paged collection list. lat and lng are appended raw, so a null becomes 'null'.
        // SampleInfoParser reads the reply.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=enshrine_electriclist");
        builder.append("&user_id=" + user_id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        builder.append("&page=" + page + "");

        doGet(context, builder.toString(), new SampleInfoParser(), listener);
    }

    public static void getRecentlySelectCollectionList(Context context, String user_id, String lat, String lng,
            ITaskFinishListener listener) {
        // Recently used stations, with no page, read by SampleInfoRecentlyParser rather than
        // SampleInfoParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=lately_electric");
        builder.append("&user_id=" + user_id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new SampleInfoRecentlyParser(), listener);
    }

    /**
     * 获取最常用的点桩的信息
     *
     * @param context
     * @param listener
     * @param user_id  用户ID
     * @param lat      纬度
     * @param lng      经度
     */
    public static void getUseTimesMostPoint(Context context, String user_id, String lat, String lng,
            ITaskFinishListener listener) {
        // Uses the same SampleInfoParser as getSelectCollectionList, so the most-used point is
        // read into the same model as a collection entry.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=charge_maxuse");
        builder.append("&user_id=" + user_id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new SampleInfoParser(), listener);
    }

    /**
     * 目的:收藏接口
     * <p>
     * 参数名	参数说明	必须	数据
     * user_id	用户ID	允许	integer
     * charge_station_id	电站ID	允许	integer
     */
    public static void CollectionInterface(Context context, String user_id, String charge_station_id,
            ITaskFinishListener listener) {
        // Adds a station to the user's collection under action enshrine_add. Both ids are appended
        // as Strings.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=enshrine_add");
        builder.append("&user_id=" + user_id + "");
        builder.append("&charge_station_id=" + charge_station_id + "");

        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 字典表充电口类型的数据
     *
     * @param listener
     */
    public static void getChargePortType(Context context, ITaskFinishListener listener) {
        // The dictionary lookups (this one, getCooperationType, getReportErrorType and getCarType)
        // use controller api_dictionary instead of api. They take no parameters, and each has its
        // own parser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api_dictionary");
        builder.append("&");
        builder.append("a=");
        builder.append("car_eletype");
        doGet(context, builder.toString(), new ChargePortTypeParser(), listener);
    }

    /**
     * 存放桩主录入桩的数据
     *
     * @param listener
     */
    public static void getSeekerSubmitDZ(Context context, DianZhuangPointDetail dzPointDetail,
            ITaskFinishListener listener) {
        // Sends the whole DianZhuangPointDetail as one GET query. Only name, address, describes,
        // pay_manner and op_service go through doURLEncoder; the other getters are appended as
        // they stand, and any null among them is sent as 'null'. A null among the five escaped
        // values throws in doURLEncoder before the request is sent.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dzele_submit");
        builder.append("&user_id=" + dzPointDetail.getUser_id());//用户ID
        builder.append("&user_phone=" + dzPointDetail.getUser_phone());//用户手机
        builder.append("&name=" + doURLEncoder(dzPointDetail.getName()));//场所名称
        builder.append("&coordinate=" + dzPointDetail.getCoordinate());//点桩坐标
        builder.append("&address=" + doURLEncoder(dzPointDetail.getAddress()));// 详细地址
        builder.append("&area=" + dzPointDetail.getArea());//所在区
        builder.append("&province=" + dzPointDetail.getProvince());//所在省
        builder.append("&city=" + dzPointDetail.getCity());//所在城市
        // The pile count from getEv_nums goes out under the key total_ev.
        builder.append("&total_ev=" + dzPointDetail.getEv_nums());//桩的个数
        builder.append("&charge_port_type=" + dzPointDetail.getCharge_port_type());//充电口类型
        builder.append("&charge_line=" + dzPointDetail.getCharge_line());//充电线
        builder.append("&describes=" + doURLEncoder(dzPointDetail.getDescribes()));//描述
        builder.append("&open_outside=" + dzPointDetail.getOpen_outside());//对外开放
        builder.append("&park_fee=" + dzPointDetail.getPark_fee());//停车费
        builder.append("&charger_fee=" + dzPointDetail.getCharger_fee());//充电费
        builder.append("&pay_manner=" + doURLEncoder(dzPointDetail.getPay_manner()));//付费方式
        builder.append("&ot_workingday=" + dzPointDetail.getOt_workingday());//工作日
        builder.append("&ot_holidays=" + dzPointDetail.getOt_holidays());//节假日
        builder.append("&op_service=" + doURLEncoder(dzPointDetail.getOp_service()));//其他服务

        builder.append("&call_back=" + dzPointDetail.getCall_back());//是否愿意被回访
        // The photo value is appended raw, with no escaping.
        builder.append("&photo=" + dzPointDetail.getPhoto());//上传的图片

        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    public static void getUserIcon(Context context, int user_id, int charge_station_id, String lat, String lng,
            int page, ITaskFinishListener listener) {
        // Despite the method name, the action is history_charge. UserIconParser reads the reply,
        // and the two ints and page are rendered in decimal.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=history_charge");
        builder.append("&user_id=" + user_id + "");
        builder.append("&charge_station_id=" + charge_station_id + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        builder.append("&page=" + page + "");
        doGet(context, builder.toString(), new UserIconParser(), listener);
    }

    public static void getDZDetailFeedback(Context context, int charge_station_id, int page,
            ITaskFinishListener listener) {
        // Paged station feedback under action charge_feedback, read by DZCommentParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=charge_feedback");
        builder.append("&charge_station_id=" + charge_station_id + "");
        builder.append("&page=" + page + "");
        doGet(context, builder.toString(), new DZCommentParser(), listener);
    }

    //合作类型
    public static void getCooperationType(Context context, ITaskFinishListener listener) {
        // Dictionary lookup for cooperation types, read by CooperationTypeParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api_dictionary");
        builder.append("&");
        builder.append("a=");
        builder.append("cooperate_type");
        doGet(context, builder.toString(), new CooperationTypeParser(), listener);
    }

    //错误反馈
    public static void getReportErrorType(Context context, ITaskFinishListener listener) {
        // Dictionary lookup for error-report types, read by ReportErrorTypeParser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api_dictionary");
        builder.append("&");
        builder.append("a=");
        builder.append("dzerror_type");
        doGet(context, builder.toString(), new ReportErrorTypeParser(), listener);
    }

    //车型
    public static void getCarType(Context context, ITaskFinishListener listener) {
        // Dictionary lookup for car types, read by CarTypeParser. getCarModelList asks for a car
        // list through a different action and parser.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api_dictionary");
        builder.append("&");
        builder.append("a=");
        builder.append("car_type");
        doGet(context, builder.toString(), new CarTypeParser(), listener);
    }

    //好评差评请求
    public static void getDZPraise(Context context, String user_id, String ilike_id, String charge_station_id,
            ITaskFinishListener listener) {
        // Sends user, ilike_id and station verbatim under action charge_ilike. This method does
        // not interpret the ilike_id value.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=charge_ilike");
        builder.append("&user_id=" + user_id + "");
        builder.append("&ilike_id=" + ilike_id + "");
        builder.append("&charge_station_id=" + charge_station_id + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 存放桩主录入桩上传图片
     *  dzele_img
     *
     * @param listener
     */
    public static void uploadDzPointDetailImg(Context context, ArrayList<String> paths, ITaskFinishListener listener) {
        // The progress callback only logs, tagged with this method's name so its upload can be
        // told apart in the log.
        CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        LogUtil.d("upload", "uploadDzPointDetailImg upload size:" + num);
                    }
                });

        try {
            multipartContent.addPart("m", new StringBody("app_server"));
            multipartContent.addPart("c", new StringBody("api"));
            multipartContent.addPart("a", new StringBody("dzele_img"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Unlike the four-slot switch in publishFeed, part names are computed as 'file' + (i + 1)
        // with no upper bound, so six existing paths give file1 through file6. A missing file is
        // skipped but keeps its number: [a, missing, c] gives file1 and file3.
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            File file = new File(paths.get(i));
            if (file.exists()) {
                multipartContent.addPart("file" + (i + 1), new FileBody(file));
            }
        }

        // The reply is read by DzPointDetailImgUrlParser instead of a BaseParser.
        doFilePost(context, URL_BASE_DIANZHUANG, multipartContent, new DzPointDetailImgUrlParser(), listener);
    }

    /**
     * 获取服务器时间
     *
     * @param context
     * @param listener
     */
    public static void getServerTime(Context context, ITaskFinishListener listener) {
        // Takes no parameters. The server time comes back in the generic BaseResponse.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=");
        builder.append("app_server");
        builder.append("&");
        builder.append("c=");
        builder.append("api");
        builder.append("&");
        builder.append("a=");
        builder.append("server_time");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    public static void getUserRentCarList(Context context, String userid, int orderstatus, int page,
            ITaskFinishListener listener) {
        // The rental calls use controller car_rental instead of api. orderstatus and page are ints
        // in decimal, and the user goes out as user_id.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=order_list");
        builder.append("&user_id=" + userid + "");
        builder.append("&orderStatus=" + orderstatus + "");
        builder.append("&page=" + page + "");
        doGet(context, builder.toString(), new RentCarParser(), listener);
    }

    public static void getRentCarList(Context context, String charge_station_id, int page,
            ITaskFinishListener listener) {
        // The station's rental cars by page. RentalCarInfoParser is also used by getCarInfo for a
        // single car.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=station_car");
        builder.append("&charge_station_id=" + charge_station_id + "");
        builder.append("&page=" + page + "");
        doGet(context, builder.toString(), new RentalCarInfoParser(), listener);
    }

    public static void getCarInfo(Context context, String carid, ITaskFinishListener listener) {
        // A single car by id, using the same RentalCarInfoParser as the station list.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=car_info");
        builder.append("&carid=" + carid + "");
        doGet(context, builder.toString(), new RentalCarInfoParser(), listener);
    }

    /**
     * 获取租车订单详情
     *
     * @param context
     * @param orderId  订单编号
     * @param lat      纬度
     * @param lng      经度
     * @param listener
     */
    public static void getOrderDetail(Context context, String orderId, String lat, String lng,
            ITaskFinishListener listener) {
        // orderId goes out under the camel-case key orderId. getCancleBespeakRentCar uses
        // lower-case orderid for the same value.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=order_info");
        builder.append("&orderId=" + orderId + "");
        builder.append("&lat=" + lat + "");
        builder.append("&lng=" + lng + "");
        doGet(context, builder.toString(), new RentCarDetailParser(), listener);
    }

    public static void getBespeakRentCar(Context context, String user_id, String carid, String charge_station_id,
            String phone, long gettime, long returntime, int ordertype, ITaskFinishListener listener) {
        // The times are longs appended in decimal, and this method does not check that returntime
        // comes after gettime. charge_station_id goes out as takestationid, phone as telephone,
        // and the user as userid.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=bespeak_on");
        builder.append("&userid=" + user_id + "");
        builder.append("&carid=" + carid + "");
        builder.append("&takestationid=" + charge_station_id + "");
        builder.append("&telephone=" + phone + "");
        builder.append("&begin_time=" + gettime + "");//开始时间
        builder.append("&end_time=" + returntime + "");//结束时间
        builder.append("&ordertype=" + ordertype + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    public static void getCancleBespeakRentCar(Context context, String orderId, ITaskFinishListener listener) {
        // Cancels a rental order by its id, sent as orderid.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=car_rental");
        builder.append("&a=bespeak_off");
        builder.append("&orderid=" + orderId + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }
    /**
     * 查询一个电站下全部桩位的状态
     *
     * @param context
     * @param dianzhuangid 电站ID
     * @param listener
     */
    public static void getDianzhanDZNUMDetail(Context context, int dianzhuangid, ITaskFinishListener listener) {
        // Same action and key as getDZNumList, but the id is parsed by DZEvZhuangtaiParser into
        // per-pile states.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=get_evnumber");
        builder.append("&charge_station_id=" + dianzhuangid + "");
        doGet(context, builder.toString(), new DZEvZhuangtaiParser(), listener);
    }

    /**
     * 控制电桩（如取消预约）
     *
     * @param context
     * @param dianzhuanghao 桩号
     * @param action        操作，见DZAction
     * @param key           随机串
     * @param token         由桩号和随机串生成的校验串
     * @param listener
     */
    public static void putControlDianzhuang(Context context, String dianzhuanghao, String action, String key,
            String token, ITaskFinishListener listener) {
        // The action, key and token are appended verbatim. No token is computed here, so the token
        // must already match the key and pile number when passed in.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=dz_control");
        builder.append("&dianzhuanghao=" + dianzhuanghao + "");
        builder.append("&action=" + action + "");
        builder.append("&key=" + key + "");
        builder.append("&token=" + token + "");
        doGet(context, builder.toString(), new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 我的车：用户发布的分享列表
     */
    public static void getUserCartFeedList(Context context, ITaskFinishListener listener, String uid, int page,
            int pagesize) {
        // Same action as getUserFeeds without the fid key. WodecheParser reads the reply.
        StringBuilder builder = new StringBuilder(URL_BASE_DIANZHUANG);
        builder.append("m=app_server");
        builder.append("&c=api");
        builder.append("&a=zhuangyouquanlistbyuser");
        builder.append("&userid=" + uid + "");
        builder.append("&page=" + page);
        builder.append("&pagesize=" + pagesize);
        doGet(context, builder.toString(), new WodecheParser(), listener);
    }
}
