/*
 * Describes a question for the robot together with the asker's identity and game context, encoded
 * as sixteen JCE fields under tags 1 to 16. Tags 1 to 14 are the mandatory core: writeTo emits
 * them without null checks and readFrom reads them with the required flag. acc_type and source at
 * tags 15 and 16 are the only optional fields.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RobotReq extends JceStruct {

    public String uin = "";
    public String openid = "";
    public String appid = "";
    public String channel = "";
    public String game_id = "";
    public int system_id = 0;
    public int plat_id = 0;
    public int area_id = 0;
    public String partition_id = "";
    public String role_id = "";
    public String question = "";
    public String question_id = "";
    public int robot_type = 0;
    public int shortcut_type = 0;
    public String acc_type = "";
    public String source = "";

    public RobotReq() {
    }

    /**
     * Arguments follow tag order, so each parameter's position equals its tag number; for example
     * the eleventh argument, question, is tag 11.
     */
    public RobotReq(String uin, String openid, String appid, String channel, String game_id, int system_id, int plat_id,
            int area_id, String partition_id, String role_id, String question,
            String question_id, int robot_type, int shortcut_type, String acc_type, String source) {
        this.uin = uin;
        this.openid = openid;
        this.appid = appid;
        this.channel = channel;
        this.game_id = game_id;
        this.system_id = system_id;
        this.plat_id = plat_id;
        this.area_id = area_id;
        this.partition_id = partition_id;
        this.role_id = role_id;
        this.question = question;
        this.question_id = question_id;
        this.robot_type = robot_type;
        this.shortcut_type = shortcut_type;
        this.acc_type = acc_type;
        this.source = source;
    }

    public void writeTo(JceOutputStream stream) {
        // The strings at tags 1 to 5 and 9 to 12 have no null guard, so they must be filled before
        // writing; their defaults are empty strings.
        stream.write(uin, 1);
        stream.write(openid, 2);
        stream.write(appid, 3);
        stream.write(channel, 4);
        stream.write(game_id, 5);
        // system_id, plat_id and area_id are ints while game_id and partition_id are strings, and
        // the reader must use the same types at these tags.
        stream.write(system_id, 6);
        stream.write(plat_id, 7);
        stream.write(area_id, 8);
        stream.write(partition_id, 9);
        stream.write(role_id, 10);
        stream.write(question, 11);
        stream.write(question_id, 12);
        stream.write(robot_type, 13);
        stream.write(shortcut_type, 14);
        if (acc_type != null) {
            stream.write(acc_type, 15);
        }
        if (source != null) {
            stream.write(source, 16);
        }
    }

    public void readFrom(JceInputStream stream) {
        uin = stream.readString(1, true);
        openid = stream.readString(2, true);
        appid = stream.readString(3, true);
        channel = stream.readString(4, true);
        game_id = stream.readString(5, true);
        system_id = stream.read(system_id, 6, true);
        plat_id = stream.read(plat_id, 7, true);
        area_id = stream.read(area_id, 8, true);
        partition_id = stream.readString(9, true);
        role_id = stream.readString(10, true);
        question = stream.readString(11, true);
        question_id = stream.readString(12, true);
        robot_type = stream.read(robot_type, 13, true);
        shortcut_type = stream.read(shortcut_type, 14, true);
        acc_type = stream.readString(15, false);
        source = stream.readString(16, false);
    }
}
