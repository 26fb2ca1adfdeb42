#!/usr/bin/env python3
# UAP 单点登录服务器的替身(stand-in),不是真正的 UAP:只为本库的示例和测试而写。
# 它按同目录下 uap_data.json 的数据,计算 POST /uap/internalservice/<服务>/<方法> 的应答。
# 启动: python3 stubs/uap_stub.py [端口],默认端口 8099,只监听 localhost。
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "uap_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def users(keep=lambda u: True):
    # 应答中不带密码
    return [{"userId": u["userId"], "name": u["name"]} for u in DATA["users"] if keep(u)]


def groups(keep=lambda g: True):
    return [g for g in DATA["groups"] if keep(g)]


def roles_of(user_id):
    ids = {r for g in groups(lambda g: user_id in g["userIds"]) for r in g["roleIds"]}
    return [r for r in DATA["roles"] if r["roleId"] in ids]


def menus_of(user_id, system_id):
    rights = {m for r in roles_of(user_id) for m in r["menuIds"]}
    return [m for m in DATA["menus"] if m["systemId"] == system_id and m["menuId"] in rights]


def tree(menus, parent_id):
    return [dict(m, children=tree(menus, m["menuId"])) for m in menus if m["parentId"] == parent_id]


def page(items, p):
    start = (p["pageIndex"] - 1) * p["pageSize"]
    return items[start:start + p["pageSize"]]


def first(items):
    return items[0] if items else None


METHODS = {
    "isLegalUser": lambda p: any(u["userId"] == p["userId"] and u["password"] == p["password"] for u in DATA["users"]),
    "getMenus": lambda p: tree(menus_of(p["userId"], p["systemId"]), None) if p["needTreeFormated"]
    else menus_of(p["userId"], p["systemId"]),
    "getRights": lambda p: [m["menuId"] for m in menus_of(p["systemUserId"], p["systemId"])],
    "getMenuId": lambda p: first([m["menuId"] for m in DATA["menus"]
                                  if m["systemId"] == p["systemId"] and m["menuName"] == p["menuName"]]),
    "getAllUsers": lambda p: users(),
    "getUsersByPage": lambda p: page(users(), p),
    "getUsersFromIds": lambda p: users(lambda u: u["userId"] in p["idList"]),
    "getUsersLikeName": lambda p: users(lambda u: p["name"] in u["name"]),
    "getUsersLikeNameByPage": lambda p: page(users(lambda u: p["name"] in u["name"]), p),
    "getUserByUserId": lambda p: first(users(lambda u: u["userId"] == p["systemUserId"])),
    "getAllGroups": lambda p: groups(),
    "getGroupById": lambda p: first(groups(lambda g: g["groupId"] == p["groupId"])),
    "getGroupsFromIds": lambda p: groups(lambda g: g["groupId"] in p["idList"]),
    "getUsersByGroupId": lambda p: users(lambda u: groups(lambda g: g["groupId"] == p["groupId"] and u["userId"] in g["userIds"])),
    "getGroupsByUserId": lambda p: groups(lambda g: p["userId"] in g["userIds"]),
    "getRolesByUserId": lambda p: roles_of(p["userId"]),
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        params = json.loads(self.rfile.read(int(self.headers["Content-Length"])) or b"null")
        try:
            answer = {"code": "0", "message": "success", "data": METHODS[self.path.rsplit("/", 1)[-1]](params)}
        except (KeyError, TypeError) as e:
            answer = {"code": "1", "message": "未知方法或缺少参数: %s" % e}
        body = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8099), Handler).serve_forever()
