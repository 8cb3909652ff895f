/*
 * Runs a four-step cascading picker for evaluation standards, tied to one TextView: department,
 * then big class, then small class, then detail rule. Each level is fetched by an
 * HttpServiceThread, and the shared EventTypeHandler parses the JSON array it returns into a model
 * list plus a matching array of labels, then opens that level's dialog. The handler works out
 * which level a response belongs to from the first of departmentId, bigcode and smallcode that is
 * still empty. So each code must be set before the next request starts, and cleared when the chain
 * restarts. Choices build up in the view: names joined by "->" in its text and ids joined by "|"
 * in its tag.
 */
package com.bridavio.mobile.dcm.evaluate.listener.baoding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.model.EvaluateEventTypeModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as the click listener of the field that starts the picker; every later step is driven by
 * dialog callbacks and handler responses rather than by further clicks.
 */
public class BaodingEvaluateEventstandardListener
  implements View.OnClickListener
{
  /**
   * Supplies the context for dialogs, toasts, progress dialogs and server URL lookup.
   */
  private Activity activity;
  /**
   * The target view: its text shows the chosen path and its tag carries the matching ids for
   * whoever reads the selection.
   */
  private TextView evaluatedeptView;
  /**
   * Holds only the department dialog, so onClick can avoid stacking a second one while it is
   * showing; the later dialogs are not stored here.
   */
  private AlertDialog alertDialog;
  /**
   * Each model list pairs index for index with its Contents array below, so a dialog item index
   * picks the model at the same position.
   */
  private List<EvaluateEventTypeModel> typedeptModelList = new ArrayList();
  private List<EvaluateEventTypeModel> typebigModelList = new ArrayList();
  private List<EvaluateEventTypeModel> typesmallModelList = new ArrayList();
  private List<EvaluateEventTypeModel> typecodeModelList = new ArrayList();
  /**
   * Null until the first department response parses; onClick shows no dialog while it is null.
   */
  private String[] typedeptContents;
  private String[] typebigclassContents;
  private String[] typesmallclassContents;
  private String[] typecodeContents;
  /**
   * The four codes act as level markers: an empty string means that level has not been chosen yet
   * in the current chain.
   */
  private String departmentId;
  private String bigcode;
  private String smallcode;
  private String detailCode;
  private ProgressUtil progressUtil = new ProgressUtil();

  /**
   * Starts the department download at once, so the list is usually ready before the first click.
   */
  public BaodingEvaluateEventstandardListener(Activity activity, AlertDialog alertDialog, TextView contentView)
  {
    this.activity = activity;
    this.alertDialog = alertDialog;
    this.evaluatedeptView = contentView;
    this.departmentId = "";
    this.bigcode = "";
    this.smallcode = "";
    this.detailCode = "";
    getDepartment();
  }

  public TextView getContentView()
  {
    return this.evaluatedeptView;
  }

  /**
   * Lets the picker write its text and tag into a different view from then on.
   */
  public void setContentView(TextView contentView)
  {
    this.evaluatedeptView = contentView;
  }

  /**
   * Sends no body; the response is routed to the department level because departmentId is empty
   * whenever this is called.
   */
  private void getDepartment()
  {
    String serverURL = ServerConnectionUtil.getServerConnectionURL(this.activity);
    String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateDepartmentUrl");
    new HttpServiceThread(this.activity, 
      new StringBuilder(String.valueOf(serverURL)).append(actionUrl).toString(), 
      null, 
      new EventTypeHandler(this.progressUtil.getShowingProgressDialog(this.activity, true))).start();
  }

  /**
   * Called right after a department is chosen, while bigcode is still empty, so the handler treats
   * the reply as the big-class list. The department id is not sent in this request.
   */
  private void getEvaluateParentStandard() {
    String serverURL = ServerConnectionUtil.getServerConnectionURL(this.activity);
    String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateParentStandardUrl");
    new HttpServiceThread(this.activity, 
      new StringBuilder(String.valueOf(serverURL)).append(actionUrl).toString(), 
      null, 
      new EventTypeHandler(this.progressUtil.getShowingProgressDialog(this.activity, true))).start();
  }

  /**
   * Posts {"id": bigcode}. smallcode is still empty at this point, which routes the reply to the
   * small-class level.
   */
  private void getEvaluateSubStandard() {
    String serverURL = ServerConnectionUtil.getServerConnectionURL(this.activity);
    String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateSubStandardUrl");
    JSONObject jo = new JSONObject();
    try {
      jo.put("id", this.bigcode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpServiceThread(this.activity, 
      new StringBuilder(String.valueOf(serverURL)).append(actionUrl).toString(), 
      jo.toString(), new EventTypeHandler(this.progressUtil.getShowingProgressDialog(this.activity, true))).start();
  }

  /**
   * Posts {"id": smallcode}. With all three earlier codes set, the handler falls through to the
   * detail level.
   */
  private void getEvaluateThird()
  {
    String serverURL = ServerConnectionUtil.getServerConnectionURL(this.activity);
    String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateThirdStandardUrl");
    JSONObject jo = new JSONObject();
    try {
      jo.put("id", this.smallcode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpServiceThread(this.activity, 
      new StringBuilder(String.valueOf(serverURL)).append(actionUrl).toString(), 
      jo.toString(), new EventTypeHandler(this.progressUtil.getShowingProgressDialog(this.activity, true))).start();
  }

  /**
   * Clears the lower codes so that later responses are routed from the big-class level down again.
   */
  public void onClick(View v)
  {
    this.bigcode = "";
    this.smallcode = "";
    this.detailCode = "";
    // Refetches only when no department was parsed yet. Because the fetch is asynchronous, this
    // click shows no dialog if typedeptContents is still null, and the handler does not open one
    // for the department level either.
    if ((this.typedeptModelList != null) && (this.typedeptModelList.size() == 0)) {
      this.departmentId = "";
      getDepartment();
    }
    // Opens a new department dialog only when none exists or the previous one has closed, which
    // prevents duplicates on repeated taps.
    if ((this.typedeptModelList != null) && (this.typedeptContents != null)) {
      if (this.alertDialog == null)
        this.alertDialog = getDialog();
      else if (!this.alertDialog.isShowing())
        this.alertDialog = getDialog();
    }
  }

  /**
   * Builds and shows the department list; show() both displays the dialog and returns it, so the
   * caller can keep it.
   */
  public AlertDialog getDialog()
  {
    return new AlertDialog.Builder(this.activity).setTitle("选择部门")
      .setItems(this.typedeptContents, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.departmentId = 
          ((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typedeptModelList.get(which)).getId();
        // The request runs on another thread, while its handler runs on this UI thread after the
        // callback returns, so the text and tag below are already set when the big-class dialog
        // opens.
        BaodingEvaluateEventstandardListener.this.getEvaluateParentStandard();
        dialog.dismiss();
        // Replaces any earlier path, because picking a department starts a new chain; the tag at
        // this point holds only the department id.
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText(
          ((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typedeptModelList.get(
          which)).getName());
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag(BaodingEvaluateEventstandardListener.this.departmentId);
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      // Cancelling at any level clears the whole path, not just the last step.
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag("");
      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        // Consumes the back key (Android key code 4) for both press and release, so the list can
        // only be left by choosing an item or pressing cancel.
        return keyCode == 4;
      }
    }).show();
  }

  /**
   * Big-class dialog, opened by the handler once the parent-standard response has been parsed.
   */
  public AlertDialog getDialog3()
  {
    return new AlertDialog.Builder(this.activity).setTitle("考核标准大类")
      .setItems(this.typebigclassContents, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.bigcode = 
          ((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typebigModelList.get(which)).getId();
        BaodingEvaluateEventstandardListener.this.getEvaluateSubStandard();
        dialog.dismiss();
        // Appends to the department name already in the view, giving text such as "Dept->Big".
        String temp = new StringBuilder(String.valueOf(BaodingEvaluateEventstandardListener.this.evaluatedeptView.getText().toString())).append("->").toString();
        BaodingEvaluateEventstandardListener.this.evaluatedeptView
          .setText(new StringBuilder(String.valueOf(temp)).append(((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typebigModelList
          .get(which)).getName()).toString());
        // Tag becomes "departmentId|bigcode", for example "12|7".
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag(new StringBuilder(
          String.valueOf(BaodingEvaluateEventstandardListener.this.departmentId)).append("|")
          .append(BaodingEvaluateEventstandardListener.this.bigcode)
          .toString());
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag("");
      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        return keyCode == 4;
      }
    }).show();
  }

  /**
   * Small-class dialog; it extends the text and tag built by the big-class step in the same way.
   */
  public AlertDialog getDialog4() {
    return new AlertDialog.Builder(this.activity).setTitle("考核标准小类")
      .setItems(this.typesmallclassContents, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.smallcode = 
          ((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typesmallModelList.get(which)).getId();
        BaodingEvaluateEventstandardListener.this.getEvaluateThird();
        dialog.dismiss();
        String temp = new StringBuilder(String.valueOf(BaodingEvaluateEventstandardListener.this.evaluatedeptView.getText().toString())).append("->").toString();
        BaodingEvaluateEventstandardListener.this.evaluatedeptView
          .setText(new StringBuilder(String.valueOf(temp))
          .append(((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typesmallModelList
          .get(which)).getName()).toString());
        // Tag becomes "departmentId|bigcode|smallcode", for example "12|7|3".
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag(new StringBuilder(
          String.valueOf(BaodingEvaluateEventstandardListener.this.departmentId)).append("|")
          .append(BaodingEvaluateEventstandardListener.this.bigcode)
          .append("|")
          .append(BaodingEvaluateEventstandardListener.this.smallcode)
          .toString());
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag("");
      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        return keyCode == 4;
      }
    }).show();
  }

  /**
   * Final level: choosing a rule sends no further request, so the chain ends here.
   */
  public AlertDialog getDialog5() {
    return new AlertDialog.Builder(this.activity).setTitle("考核标准细则")
      .setItems(this.typecodeContents, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.detailCode = 
          ((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typecodeModelList.get(which)).getId();
        dialog.dismiss();
        // The rule's mark is shown in brackets after its name, with the score suffix; a chosen
        // rule "Late" with mark "2" ends the text with "Late[2分]".
        String temp = new StringBuilder(String.valueOf(BaodingEvaluateEventstandardListener.this.evaluatedeptView.getText().toString())).append("->").toString();
        BaodingEvaluateEventstandardListener.this.evaluatedeptView
          .setText(new StringBuilder(String.valueOf(temp))
          .append(((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typecodeModelList
          .get(which)).getName()).append("[")
          .append(((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typecodeModelList
          .get(which)).getDescription()).append("分]").toString());
        // The tag gains the detail id and then the mark, for example "12|7|3|41|2", so readers of
        // the tag get the score without a lookup.
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag(new StringBuilder(
          String.valueOf(BaodingEvaluateEventstandardListener.this.departmentId)).append("|")
          .append(BaodingEvaluateEventstandardListener.this.bigcode)
          .append("|")
          .append(BaodingEvaluateEventstandardListener.this.smallcode)
          .append("|")
          .append(BaodingEvaluateEventstandardListener.this.detailCode)
          .append("|")
          .append(((EvaluateEventTypeModel)BaodingEvaluateEventstandardListener.this.typecodeModelList
          .get(which)).getDescription())
          .toString());
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
        BaodingEvaluateEventstandardListener.this.evaluatedeptView.setTag("");
      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        return keyCode == 4;
      }
    }).show();
  }

  /**
   * One instance is created per request, each owning the progress dialog shown for that request.
   * It is created on the UI thread, so handleMessage runs there and may touch the views.
   */
  class EventTypeHandler extends Handler
  {
    private ProgressDialog progressDialog;

    public EventTypeHandler(ProgressDialog progressDialog)
    {
      this.progressDialog = progressDialog;
    }

    /**
     * msg.obj is expected to be the response body, as a JSON array text or null on failure.
     */
    public void handleMessage(Message msg)
    {
      // If the progress dialog is no longer showing, the response is ignored entirely and the
      // finally block below is skipped.
      if (this.progressDialog.isShowing()) {
        try {
          Object object = msg.obj;
          // Null means no response; the user is told to retry and the path text is cleared.
          if (object == null) {
            Toast.makeText(BaodingEvaluateEventstandardListener.this.activity, "获取考核标准失败，请重试", 
              1).show();
            BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
            return;
          }
          // An empty array is treated as an invalid choice and stops the chain here; the finally
          // block still dismisses the progress dialog.
          if (object.equals("[]")) {
            Toast.makeText(BaodingEvaluateEventstandardListener.this.activity, 
              "所选数据不符合要求，请重新选择！", 
              1).show();
            BaodingEvaluateEventstandardListener.this.evaluatedeptView.setText("");
            return;
          }

          // The first empty code tells which level (department, big class, small class, detail) was loaded
          int temp = 0;
          // A body that is not a JSON array throws here and is reported by the outer catch.
          JSONArray ja = new JSONArray(object.toString());
          // The list and label array of the chosen level are reset before filling, so a repeated
          // fetch replaces the old entries instead of adding to them.
          if (BaodingEvaluateEventstandardListener.this.departmentId.equals("")) {
            BaodingEvaluateEventstandardListener.this.typedeptModelList.clear();
            temp = 1;
            BaodingEvaluateEventstandardListener.this.typedeptContents = new String[ja.length()];
          } else if (BaodingEvaluateEventstandardListener.this.bigcode.equals("")) {
            BaodingEvaluateEventstandardListener.this.typebigModelList.clear();
            temp = 4;
            BaodingEvaluateEventstandardListener.this.typebigclassContents = new String[ja.length()];
          } else if (BaodingEvaluateEventstandardListener.this.smallcode.equals("")) {
            BaodingEvaluateEventstandardListener.this.typesmallModelList.clear();
            temp = 5;
            BaodingEvaluateEventstandardListener.this.typesmallclassContents = new String[ja.length()];
          } else {
            BaodingEvaluateEventstandardListener.this.typecodeModelList.clear();
            temp = 6;
            BaodingEvaluateEventstandardListener.this.typecodeContents = new String[ja.length()];
          }

          // Each element is parsed on its own; one bad element is skipped and the rest still load.
          for (int i = 0; i < ja.length(); ++i) {
            try {
              // Elements are read through getString and parsed again, so an element that arrives
              // as a string holding JSON also works.
              JSONObject jSONObject = new JSONObject(ja.getString(i));
              EvaluateEventTypeModel eModel = new EvaluateEventTypeModel();
              if (BaodingEvaluateEventstandardListener.this.departmentId.equals("")) {
                eModel.setId(jSONObject.getString("organizationId"));
                eModel.setName(jSONObject.getString("name"));
                BaodingEvaluateEventstandardListener.this.typedeptModelList.add(eModel);
                // The label is written at size()-1 rather than at i, so skipped elements leave no
                // holes. With three elements where the second lacks "name", the labels become [a,
                // c, null] and are then cut to [a, c].
                BaodingEvaluateEventstandardListener.this.typedeptContents[BaodingEvaluateEventstandardListener.this.typedeptModelList.size() - 1] = eModel.getName();
              }
              else if (BaodingEvaluateEventstandardListener.this.bigcode.equals("")) {
                eModel.setId(jSONObject.getString("parentId"));
                eModel.setName(jSONObject.getString("parentName"));
                BaodingEvaluateEventstandardListener.this.typebigModelList.add(eModel);
                BaodingEvaluateEventstandardListener.this.typebigclassContents[BaodingEvaluateEventstandardListener.this.typebigModelList.size() - 1] = eModel.getName();
              }
              else if (BaodingEvaluateEventstandardListener.this.smallcode.equals("")) {
                eModel.setId(jSONObject.getString("subId"));
                eModel.setName(jSONObject.getString("subName"));
                BaodingEvaluateEventstandardListener.this.typesmallModelList.add(eModel);
                BaodingEvaluateEventstandardListener.this.typesmallclassContents[BaodingEvaluateEventstandardListener.this.typesmallModelList.size() - 1] = eModel.getName();
              }
              else {
                // Detail rules also keep their "mark" as the description; it is shown in the list
                // label and appended to the text and tag once chosen.
                eModel.setId(jSONObject.getString("thirdId"));
                eModel.setName(jSONObject.getString("thirdName"));
                eModel.setDescription(jSONObject.getString("mark"));
                BaodingEvaluateEventstandardListener.this.typecodeModelList.add(eModel);
                // The detail list shows the name and mark separated by a space, for example "Late
                // 2".
                BaodingEvaluateEventstandardListener.this.typecodeContents[BaodingEvaluateEventstandardListener.this.typecodeModelList.size() - 1] = 
                  (String.valueOf(eModel.getName()) + " " + eModel.getDescription());
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          // Contents are cut to the parsed models so indices stay aligned after skipped elements.
          if (temp == 1) {
            BaodingEvaluateEventstandardListener.this.typedeptContents = Arrays.copyOf(BaodingEvaluateEventstandardListener.this.typedeptContents, BaodingEvaluateEventstandardListener.this.typedeptModelList.size());
          } else if (temp == 4) {
            BaodingEvaluateEventstandardListener.this.typebigclassContents = Arrays.copyOf(BaodingEvaluateEventstandardListener.this.typebigclassContents, BaodingEvaluateEventstandardListener.this.typebigModelList.size());
          } else if (temp == 5) {
            BaodingEvaluateEventstandardListener.this.typesmallclassContents = Arrays.copyOf(BaodingEvaluateEventstandardListener.this.typesmallclassContents, BaodingEvaluateEventstandardListener.this.typesmallModelList.size());
          } else {
            BaodingEvaluateEventstandardListener.this.typecodeContents = Arrays.copyOf(BaodingEvaluateEventstandardListener.this.typecodeContents, BaodingEvaluateEventstandardListener.this.typecodeModelList.size());
          }

          // Level 1 has no case: the department dialog is opened by onClick, not by the handler.
          switch (temp) {
          // If all big-class elements were skipped, an empty dialog is still shown, with only the
          // cancel button usable.
          case 4:
            if ((BaodingEvaluateEventstandardListener.this.typebigModelList != null) && 
              (BaodingEvaluateEventstandardListener.this.typebigclassContents != null))
              BaodingEvaluateEventstandardListener.this.getDialog3(); break;
          case 5:
            if ((BaodingEvaluateEventstandardListener.this.typesmallModelList != null) && 
              (BaodingEvaluateEventstandardListener.this.typesmallclassContents != null))
              BaodingEvaluateEventstandardListener.this.getDialog4(); break;
          case 6:
            if ((BaodingEvaluateEventstandardListener.this.typecodeModelList != null) && 
              (BaodingEvaluateEventstandardListener.this.typecodeContents != null))
              BaodingEvaluateEventstandardListener.this.getDialog5();
          }
        }
        catch (Exception e) {
          // Covers any failure during parsing or dialog building, including an invalid array body,
          // with a generic error toast.
          Toast.makeText(BaodingEvaluateEventstandardListener.this.activity, 
            "数据异常，请联系管理员！", 1).show();
          e.printStackTrace();
        } finally {
          // Runs after every handled response, including the early returns above, so the progress
          // dialog never stays on screen once a reply has been processed.
          BaodingEvaluateEventstandardListener.this.progressUtil.dismissDialog(this.progressDialog);
        }
      }
    }
  }
}
