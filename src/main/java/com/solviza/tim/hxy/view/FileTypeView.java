/*
 * Bottom sheet for picking file types to filter by. It has four checkable rows, each tied to one
 * row of extensions in exts, and a separate other row that turns on exclude mode. resetFileType
 * loads a FileTypeBean into the check states. onClick toggles rows, and on confirm it builds a new
 * FileTypeBean and hands it to the listener. The panel stays hidden by sitting translated down by
 * its own height: show slides it to zero, dismiss slides it back, and the cover view is visible
 * only while it is open.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.calendar.CheckableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileTypeView extends FrameLayout implements View.OnClickListener {

    private CheckableLayout viewWordContainer;
    private CheckableLayout viewExcelContainer;
    private CheckableLayout viewPPTContainer;
    private CheckableLayout viewPDFContainer;
    private TextView tvConfirm;
    /**
     * Holds the word, excel, ppt and pdf rows in that order, so index i matches exts[i]; the other
     * row is kept out of this list.
     */
    private List<CheckableLayout> viewContainers;

    public FileTypeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FileTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_file_type, this);

        viewCover = view.findViewById(R.id.view_cover);
        viewCover.setOnClickListener(this);
        ivCross = view.findViewById(R.id.iv_cross);
        ivCross.setOnClickListener(this);

        // The add order below must match the row order of exts, because resetFileType and the
        // confirm branch pair rows and extensions by index.
        viewContainers = new ArrayList<>();
        viewWordContainer = view.findViewById(R.id.view_word_container);
        viewWordContainer.setOnClickListener(this);
        viewContainers.add(viewWordContainer);
        viewExcelContainer = view.findViewById(R.id.view_excel_container);
        viewExcelContainer.setOnClickListener(this);
        viewContainers.add(viewExcelContainer);
        viewPPTContainer = view.findViewById(R.id.view_ppt_container);
        viewPPTContainer.setOnClickListener(this);
        viewContainers.add(viewPPTContainer);
        viewPDFContainer = view.findViewById(R.id.view_pdf_container);
        viewPDFContainer.setOnClickListener(this);
        viewContainers.add(viewPDFContainer);
        // The other row is not added to viewContainers, so the indexed loops skip it and it is set
        // on its own.
        viewOtherContainer = view.findViewById(R.id.view_other_container);
        viewOtherContainer.setOnClickListener(this);

        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Extensions for each indexed row; resetFileType tests only the first entry of a row, while
     * confirm adds every entry.
     */
    private String[][] exts = {
            {"doc", "docx"},
            {"xls", "xlsx"},
            {"ppt", "pptx"},
            {"pdf"},
    };

    /**
     * Null clears all five rows. Otherwise the other row takes the exclude flag, and each indexed
     * row is checked when exclude differs from whether its first extension is listed. For example,
     * exclude true with exts [pdf] leaves pdf unchecked and word, excel and ppt checked, which is
     * what confirm writes for that selection.
     */
    public void resetFileType(FileTypeBean fileType) {
        if (fileType == null) {
            viewOtherContainer.setChecked(false);
            for (CheckableLayout container : viewContainers) {
                container.setChecked(false);
            }
        } else {
            boolean exclude = fileType.isExclude();
            viewOtherContainer.setChecked(exclude);
            List<String> suffix = fileType.getExts();
            for (int i = 0; i < exts.length; i++) {
                viewContainers.get(i).setChecked(exclude != suffix.contains(exts[i][0]));
            }
        }
    }

    private ImageView ivCross;
    private View viewCover;
    private CheckableLayout viewOtherContainer;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cross || id == R.id.view_cover) {
            dismiss();
        } else if (id == R.id.view_word_container) {
            viewWordContainer.toggle();
        } else if (id == R.id.view_excel_container) {
            viewExcelContainer.toggle();
        } else if (id == R.id.view_ppt_container) {
            viewPPTContainer.toggle();
        } else if (id == R.id.view_pdf_container) {
            viewPDFContainer.toggle();
        } else if (id == R.id.view_other_container) {
            viewOtherContainer.toggle();
        } else if (id == R.id.tv_confirm) {
            FileTypeBean fileTypeBean = new FileTypeBean();
            List<String> fileExts = new ArrayList<>();

            // Counts the four indexed rows plus the other row, giving 5.
            fileTypeBean.setFileTypeTotal(viewContainers.size() + 1);
            int fileTypeCount = 0;
            // A checked other row means exclude mode: the extension list then holds the types of
            // the unchecked rows, and the count adds the checked rows to the other row itself.
            // With other, word and pdf checked: exts xls, xlsx, ppt, pptx and count 3. Without
            // other, word and pdf checked: doc, docx, pdf and count 2.
            boolean exclude = viewOtherContainer.isChecked();
            fileTypeBean.setExclude(exclude);
            if (exclude) {
                fileTypeCount++;
            }
            for (int i = 0; i < viewContainers.size(); i++) {
                if (exclude) {
                    if (!viewContainers.get(i).isChecked()) {
                        fileExts.addAll(Arrays.asList(exts[i]));
                    } else {
                        fileTypeCount++;
                    }
                } else {
                    if (viewContainers.get(i).isChecked()) {
                        fileExts.addAll(Arrays.asList(exts[i]));
                        fileTypeCount++;
                    }
                }
            }
            fileTypeBean.setExts(fileExts);
            fileTypeBean.setFileTypeCount(fileTypeCount);

            if (onSelectFileTypeListener != null) {
                onSelectFileTypeListener.onSelectFileType(fileTypeBean);
            }

            // Dismisses after the callback, whether or not a listener is set.
            dismiss();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize pushes the panel down by its full height, so it starts out of sight until
        // show is called.
        setTranslationY(getHeight());
    }

    /**
     * Set while the slide-in of show runs, so repeated show calls do not restart it; dismiss
     * clears it.
     */
    private boolean animating = false;

    public void show() {
        if (!animating) {
            animating = true;
            animate()
                    .translationY(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The cover is made visible only once the panel has fully slid in.
                            viewCover.setVisibility(VISIBLE);
                            animating = false;
                        }
                    })
                    .start();
        }
    }

    public void dismiss() {
        // Has no animating guard. The cover is hidden and the flag cleared as soon as the
        // slide-out starts, so show can be called again while the panel is still moving.
        animate()
                .translationY(getHeight())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        viewCover.setVisibility(GONE);
                        animating = false;
                    }
                })
                .start();
    }

    /**
     * Optional; confirm skips the callback when it is null.
     */
    private OnSelectFileTypeListener onSelectFileTypeListener;

    public interface OnSelectFileTypeListener {
        void onSelectFileType(FileTypeBean fileType);
    }

    public OnSelectFileTypeListener getOnSelectFileTypeListener() {
        return onSelectFileTypeListener;
    }

    public void setOnSelectFileTypeListener(OnSelectFileTypeListener onSelectFileTypeListener) {
        this.onSelectFileTypeListener = onSelectFileTypeListener;
    }
}
