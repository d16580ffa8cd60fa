/*
 * Gives each practice or exam entry point an int code. Codes are grouped by hundreds: 10xx
 * trial-card practice, 11xx order and random practice, 12xx wrong, collected and hard questions,
 * 13xx mock exam, 14xx real exam.
 */
package jk.together.module.learn;

public enum EnumLearnType {

    TYPE_EXPERIENCE(1000),                      //体验卡练习

    TYPE_NORMAL(1100),                      //顺序练习模式
    TYPE_NORMAL_PROGRESS(1101),
    TYPE_NORMAL_ALL(1102),
    TYPE_NORMAL_CHAPTER(1103),
    TYPE_RANDOM(1104),                      //随机练习
    TYPE_NOT_DONE(1105),                    //顺序未完成的练习
    TYPE_500(1106),                         //500道练习模式

    TYPE_ERROR(1201),                       //错题库
    TYPE_COLLECT(1202),                     //收藏模式
    TYPE_ERROR_PRONE(1203),                 //易错模式
    TYPE_HARD_PROBLEM(1204),                //最难题练习

    TYPE_READ_EXAM(1301),                   //模拟考试页面
    TYPE_READ_EXAM_ERR(1302),               //考试-查看小结

    TYPE_EXAM(1401),                        //真题考试-首页
    TYPE_EXAM_REAL(1402),                   //真题考试
    TYPE_EXAM_CONTINUE(1403),               //继续真题考试

    ;


    private int type;

    public int getType() {
        return type;
    }

    /**
     * Writes to the shared enum constant, so a new code is seen everywhere that constant is used.
     */
    public void setType(int type) {
        this.type = type;
    }

    EnumLearnType(int type) {
        this.type = type;
    }
}
